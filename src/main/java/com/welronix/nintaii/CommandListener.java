/*
 * Callback that receives a Command fired on a ConcreteScreen.
 */
package com.welronix.nintaii;

public interface CommandListener {
public void commandAction(Command c, ConcreteScreen s);
}
