/*
 * Base fragment that records its latest lifecycle stage as an int code and holds two print-related
 * flags that callers set and read. Subclasses must supply their root view and a reload step.
 */
package ixlebex.techlantic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class ZCFragment extends Fragment {

    public static final int FRAGMENT_INITIALIZED = 2200;
    public static final int FRAGMENT_CREATED = 2201;
    public static final int FRAGMENT_STOPPED = 2202;
    public static final int FRAGMENT_STARTED = 2203;
    public static final int FRAGMENT_RESUMED = 2204;

    private boolean finishAfterPrint = false;
    private boolean refreshAfterPrint = false;
    /**
     * One of the codes 2200 to 2204; it stays INITIALIZED until onCreate runs.
     */
    private int fragmentState = FRAGMENT_INITIALIZED;

    public void setFinishAfterPrint(boolean finishAfterPrint){
        this.finishAfterPrint = finishAfterPrint;
    }

    public boolean getFinishAfterPrint(){
        return finishAfterPrint;
    }

    public void setRefreshAfterPrint(boolean refreshAfterPrint){
        this.refreshAfterPrint = refreshAfterPrint;
    }

    public boolean getRefreshAfterPrint(){
        return refreshAfterPrint;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentState = FRAGMENT_CREATED;
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentState = FRAGMENT_RESUMED;
    }

    @Override
    public void onStart() {
        super.onStart();
        fragmentState = FRAGMENT_STARTED;
    }

    @Override
    public void onStop() {
        super.onStop();
        fragmentState = FRAGMENT_STOPPED;
    }

    /**
     * Started or resumed counts as foreground; onPause is not overridden, so a paused fragment
     * still counts until onStop changes the state to STOPPED.
     */
    public boolean isFragmentInForeground(){
        return fragmentState == FRAGMENT_STARTED || fragmentState == FRAGMENT_RESUMED;
    }

    /**
     * Both abstract methods are package-private, so only subclasses in this package can implement
     * them.
     */
    abstract View getFragmentView();

    abstract void reloadComponent();
}
