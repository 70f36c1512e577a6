/*
 * Single checked operation that may fail with BackupException when run.
 */
package app.quality;

import app.configdb.BackupException;

public
interface Action {
  void run() throws BackupException;
}
