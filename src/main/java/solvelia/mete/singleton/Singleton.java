/*
 * Holds app-wide UI state in one lazily created instance, which the activities reach through
 * getInstance. The state is the current screen mode, using the values listed below, and a
 * footer-reached flag.
 */
package solvelia.mete.singleton;

import java.util.ArrayList;

/**
 * 0 neutral
 * 1 search activity
 * 2 one page mode
 */

public class Singleton {

    private static Singleton ourInstance = null;

    private byte mode = 0;

    /**
     * Starts as true and keeps that value until a caller sets it.
     */
    private boolean footerReached = true;

    private ArrayList items;

    private Singleton() {
        items = new ArrayList();
    }

    public static Singleton getInstance() {


        if (ourInstance == null) {
            ourInstance = new Singleton();
        }
        return ourInstance;
    }

    public byte getMode() {

        return this.mode;
    }

    public void setMode(final byte modeUpdate) {


        this.mode = modeUpdate;
    }

    public boolean getFooterReached() {

        return this.footerReached;
    }

    public void setFooterReached(final boolean reached) {

        this.footerReached = reached;
    }

}
