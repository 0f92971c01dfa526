/*
 * Holds a cached component's application id, application category, component id, link name and
 * name. All five values are set only by the package-private constructor and have getters but no
 * setters, so the -1, 1 and empty-string initializers are always replaced.
 */
package ixlebex.techlantic;

public class CachedComponent {
	
	private long applicationID = -1L;
	private int appCategory = 1;
	private long componentID = -1L;
	private String componentLinkName = "";
	private String componentName = "";
	
	CachedComponent(long applicationID, int appCategory, long componentID,
					String componentLinkName, String componentName) {
		super();
		this.applicationID = applicationID;
		this.appCategory = appCategory;
		this.componentID = componentID;
		this.componentLinkName = componentLinkName;
		this.componentName = componentName;
	}

	public int getAppCategory() {
		return appCategory;
	}

	public long getApplicationID() {
		return applicationID;
	}

	public long getComponentID() {
		return componentID;
	}

	public String getComponentLinkName() {
		return componentLinkName;
	}

	public String getComponentName() {
		return componentName;
	}
}
