/*
 * Shared view contract for setup, a boolean connection check, and showing or hiding progress.
 */
package id.co.talmenex.mymugen.model;

public interface BaseView {
    void initObjects();
    boolean checkConnection();
    void showProgress();
    void hideProgress();
}
