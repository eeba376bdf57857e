/*
 * Callback contract: receives an action name and arbitrary payload objects.
 */
package observer;

public interface MSObserver {

    void update(String action,Object... objects);
}
