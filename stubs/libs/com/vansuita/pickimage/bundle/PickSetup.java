/*
 * Stand-in for the PickImage library (com.vansuita.pickimage): the picker's settings. The app
 * uses the defaults only, so it holds none.
 */
package com.vansuita.pickimage.bundle;

public class PickSetup {
}
