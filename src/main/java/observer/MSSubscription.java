/*
 * Process-wide publish/subscribe registry that maps each action string to the observers registered
 * for it. Callers subscribe with addObserver, unsubscribe per action or from all actions, and fire
 * notifyObservers, which calls update on every observer of that action with the same varargs
 * payload. A single shared registry comes from getInstance.
 */
package observer;

import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class MSSubscription {
    private ConcurrentHashMap<String,Vector<MSObserver>> observers = new ConcurrentHashMap<>();
    public static MSSubscription instance;

    /**
     * Lazily creates the shared instance; synchronized so two first callers cannot each build one.
     */
    public static synchronized MSSubscription getInstance() {
        if(instance == null) {
            instance = new MSSubscription();
        }
        return instance;
    }

    public MSSubscription(){}

    public void addObserver(String action, MSObserver observer) {
        // putIfAbsent keeps an existing list if another thread inserted one after the containsKey
        // check.
        if(!this.observers.containsKey(action)) {
            this.observers.putIfAbsent(action, new Vector<MSObserver>());
        }
        // Skips an observer already in this action's list, so each registration fires at most once
        // per notify.
        if(!this.observers.get(action).contains(observer)) {
            Vector<MSObserver> obs = this.observers.get(action);
            obs.add(observer);
        }
    }

    public void removeObserver(String action, MSObserver observer) {
        if(this.observers.containsKey(action)) {
            Vector<MSObserver> obs = this.observers.get(action);
            obs.remove(observer);
        }
    }

    /**
     * Walks every action's list; emptied lists stay in the map as keys.
     */
    public void removeObserver(MSObserver observer) {
        for (Map.Entry<String,Vector<MSObserver>> e : this.observers.entrySet()) {
            Vector<MSObserver> value = e.getValue();
            value.removeElement(observer);
        }
    }

    public void notifyObservers(String action, Object... objects) {
        if(this.observers.containsKey(action)) {
            // Iterates over a snapshot, so observers that subscribe or unsubscribe from inside
            // update do not disturb this loop. An unknown action is a no-op.
            Vector<MSObserver> obs = new Vector<MSObserver>(this.observers.get(action));
            for (int i = 0; i < obs.size(); i++) {
                obs.get(i).update(action, objects);
            }
        }
    }
}
