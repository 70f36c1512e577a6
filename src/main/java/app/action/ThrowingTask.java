/*
 * A task like Runnable, except that run may throw BackupException.
 */
package app.action;

import app.configdb.BackupException;

public interface ThrowingTask { void run() throws BackupException; }
