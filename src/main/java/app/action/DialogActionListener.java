/*
 * Handles one button of a backup entry's dialog, chosen by action: 0 replaces the dialog with a
 * rename dialog, 1 deletes the entry, and any other value asks for confirmation before a restore.
 * Each path dismisses the current dialog before doing anything else. The rename path inflates
 * dialog_text_input and prefills it. It wires cancel to a DismissClickListener and save to a
 * RenameClickListener, which receives the input views, the new dialog, the descriptor and the
 * entry.
 */
package app.action;

import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.elnetec.config.manager.MainActivity;
import com.elnetec.config.manager.R;

import java.util.Collections;

import app.configdb.ScopeRecord;
import app.dialog.AppDialog;
import app.model.BackupDescriptor;
import ui.dialog.MaterialAlertDialogBuilder;

public final class DialogActionListener implements View.OnClickListener {

    public final int action;
    public final BackupDescriptor descriptor;

    public final MainActivity activity;
    public final AppDialog dialog;
    public final ScopeRecord entry;

    public DialogActionListener(MainActivity activity, AppDialog dialog, BackupDescriptor descriptor, ScopeRecord entry, int i) {
        this.action = i;
        this.activity = activity;
        this.dialog = dialog;
        this.descriptor = descriptor;
        this.entry = entry;
    }

    @Override
    public final void onClick(View clickedView) {
        final int i = this.action;
        ScopeRecord entry = this.entry;
        BackupDescriptor descriptor = this.descriptor;
        AppDialog dialog = this.dialog;
        switch (i) {
            case 0: {
                dialog.dismiss();
                MainActivity activity = this.activity;
                View views = activity.getLayoutInflater().inflate(R.layout.dialog_text_input, null, false);
                TextView titleView = (TextView) views.findViewById(R.id.dialog_text_input_title);
                TextView messageView = (TextView) views.findViewById(R.id.dialog_text_input_message);
                TextInputLayout inputLayout = (TextInputLayout) views.findViewById(R.id.dialog_text_input_layout);
                TextInputEditText inputEditText = (TextInputEditText) views.findViewById(R.id.dialog_text_input);
                MaterialButton cancelBtn = (MaterialButton) views.findViewById(R.id.dialog_text_input_cancel);
                MaterialButton saveBtn = (MaterialButton) views.findViewById(R.id.dialog_text_input_save);
                titleView.setText(R.string.rename_backup_title);
                messageView.setVisibility(View.GONE);
                inputLayout.setHint(activity.getString(R.string.name));
                // The counter limit and the LengthFilter both use 30, so the shown counter matches
                // the hard cap on typed or pasted text.
                inputLayout.setCounterMaxLength(30);
                inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                // Prefills with the entry's own label when it has one, otherwise with its name
                // passed through formatBackupName.
                inputEditText.setText(entry.label != null
                    ? entry.label
                    : MainActivity.formatBackupName(entry.name));
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                builder.params.l = views;
                AppDialog renameDialog = builder.create();
                cancelBtn.setOnClickListener(new DismissClickListener(renameDialog, 1));
                saveBtn.setOnClickListener(new RenameClickListener(activity, inputEditText, inputLayout, renameDialog, descriptor, entry));
                renameDialog.show();
                activity.trackDialog(renameDialog);
                // Focus is requested only after the dialog is shown and tracked, once its views
                // are attached.
                inputEditText.requestFocus();
                return;
            }
            case 1: {
                MainActivity activity1 = this.activity;
                dialog.dismiss();
                // deleteBackups takes a list of names; a single-element list deletes just this
                // entry.
                activity1.deleteBackups(descriptor, Collections.singletonList(entry.name));
                return;
            }
            default: {
                dialog.dismiss();
                MainActivity activity2 = this.activity;
                // The confirm message embeds the formatted backup name, and the OperationRunnable
                // handed to the dialog carries this descriptor and entry.
                activity2.showConfirmDialog(
                    activity2.getString(R.string.manual_restore_confirm_title),
                    activity2.getString(R.string.manual_restore_confirm_message,
                        MainActivity.formatBackupName(entry.name)),
                    3,
                    R.string.cancel,
                    R.string.restore_snapshot,
                    new androidx.emoji2.text.OperationRunnable(activity2, descriptor, entry, 1),
                    false);
                return;
            }
        }
    }
}
