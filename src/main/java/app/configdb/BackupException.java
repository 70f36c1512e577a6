/* Failure of a backup, restore or config file operation, with a message for the user. */
package app.configdb;

public class BackupException extends Exception {
    public BackupException(String message) {
        super(message);
    }
}
