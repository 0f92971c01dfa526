/*
 * Holds what a report does for a record: an action type, a list of actions and a flag for
 * revealing the first action. Callers build it from a type, a list or another instance, then edit
 * the list with addAction and removeAction. getActions returns the list this object keeps, so
 * edits made through it show here, while clone gives the copy a list of its own.
 */
package com.zoho.creator.framework.model.components.report;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ZCRecordAction implements Cloneable {
    private ZCRecordActionType recordActionType = ZCRecordActionType.DO_NOTHING;
    private List<ZCAction> actions = new ArrayList();
    private boolean isRevealFirstAction = false;

    /**
     * Shares the source's actions list instead of copying it, and leaves isRevealFirstAction at
     * false whatever the source holds.
     */
    public ZCRecordAction(ZCRecordAction recordAction) {
        this.recordActionType = recordAction.recordActionType;
        this.actions = recordAction.actions;
    }

    public ZCRecordAction(ZCRecordActionType recordActionType) {
        this.recordActionType = recordActionType;
    }

    public ZCRecordAction(List<ZCAction> actions) {
        this.actions = actions;
    }

    public void setactions(List<ZCAction> actions) {
        this.actions = actions;
    }

    public void setRecordActionType(ZCRecordActionType recordActionType) {
        this.recordActionType = recordActionType;
    }

    public List<ZCAction> getActions() {
        return this.actions;
    }

    public ZCRecordActionType getRecordActionType() {
        return this.recordActionType;
    }

    /**
     * Removes only the first action whose id equals actionId; with ids [a, b, c] and "b", index
     * reaches 1 and that entry goes. Returning right after remove means the iterator never steps
     * over the changed list. A null actionId throws.
     */
    public void removeAction(String actionId) {
        Iterator iterator = getActions().iterator();
        int index = 0;
        while (iterator.hasNext()) {
            if (actionId.equals(((ZCAction) iterator.next()).getId())) {
                getActions().remove(index);
                return;
            }
            index++;
        }
    }

    public void addAction(ZCAction action) {
        this.actions.add(action);
    }

    /**
     * The copy gets a new list with the same ZCAction objects, so adding or removing on the clone
     * leaves the original's list alone, but edits to an action show in both.
     */
    public Object clone() throws CloneNotSupportedException {
        ZCRecordAction cloneRecordAction = (ZCRecordAction) super.clone();
        List<ZCAction> cloneAction = new ArrayList();
        for (ZCAction zcAction : cloneRecordAction.getActions()) {
            cloneAction.add(zcAction);
        }
        cloneRecordAction.setactions(cloneAction);
        return cloneRecordAction;
    }

    public String toString() {
        return "Action Type: " + this.recordActionType + " - actions: " + this.actions.size();
    }

    public boolean isRevealFirstAction() {
        return this.isRevealFirstAction;
    }

    public void setRevealFirstAction(boolean isRevealFirstAction) {
        this.isRevealFirstAction = isRevealFirstAction;
    }
}
