package hec.dssgui;

import java.util.Observable;

/**
 * Stand-in (stubs/) for the host's observable: it notifies its observers on every call.
 */
public class ObservableClass extends Observable {

	public void notifyObservers(Object arg) {
		setChanged();
		super.notifyObservers(arg);
	}
}
