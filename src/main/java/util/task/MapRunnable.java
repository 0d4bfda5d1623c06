/*
 * Runnable base type that carries a public, mutable map of string parameters.
 */
package util.task;

import java.util.HashMap;

public abstract class MapRunnable implements Runnable {
    public HashMap<String, String> params;
}
