/*
 * Callbacks for MainActivity. A folder-picker result becomes an absolute storage path, which a
 * MainTaskRunnable applies on the executor. A storage option choice either reopens the picker or
 * shows a dialog for typing the path. The insets listener pads the root view by the system insets
 * plus fixed margins. The activity's pickingStorageFolder flag links the picker request to its
 * result.
 */
package app.action;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.elnetec.config.manager.MainActivity;
import com.elnetec.config.manager.R;
import com.elnetec.config.manager.diagnostics.DiagnosticCaptureService;

import app.dialog.AppDialog;
import app.navigation.BottomNavigationView;
import ui.dialog.MaterialAlertDialogBuilder;

/**
 * Serves several callback interfaces from one class. In onActivityResult(), mode 3 handles the storage folder
 * picker result and any other mode starts diagnostics.
 */
public final class MainActivityCallback
        implements OnApplyWindowInsetsListener, BottomNavigationView.OnItemSelectedListener, BottomNavigationView.OnItemReselectedListener, ActivityResultCallback<Object>,
        OptionChoiceListener {

    public final MainActivity activity;
    /**
     * Only onActivityResult reads the mode; onChoice and onApplyWindowInsets ignore it.
     */
    public final int          mode;

    public MainActivityCallback(MainActivity activity, int mode) {
        this.mode     = mode;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object result) {
        switch(mode){
            case 3:
                ActivityResult activityResult = (ActivityResult) result;
                MainActivity activity1 = this.activity;
                // Every exit clears pickingStorageFolder. A result that arrives without a fresh
                // picker request then fails the check below and is ignored.
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = activityResult.getData();
                    if (intent == null) {
                        activity1.pickingStorageFolder = false;
                        return;
                    }
                    Uri uri = intent.getData();
                    if (uri != null && activity1.pickingStorageFolder) {
                        String gamePath;
                        try {
                            activity1.getContentResolver().takePersistableUriPermission(uri,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        } catch (Exception exception) {
                            // 忽略持久授权失败
                        }
                        try {
                            String documentId = DocumentsContract.getTreeDocumentId(uri);
                            // Only the primary volume is accepted. The prefix "primary:" is 8
                            // characters, so the id must be longer than that. For example,
                            // "primary:Games/cfg" becomes "/storage/emulated/0/Games/cfg".
                            if (!documentId.startsWith("primary:") || documentId.length() <= 8) {
                                throw new IllegalArgumentException();
                            }
                            gamePath = documentId.substring(8);
                            // A relative part containing "..", a newline or a carriage return is
                            // rejected. Every rejection shows the unsupported-folder message and
                            // clears the flag.
                            if (gamePath.contains("..")
                                    || gamePath.contains("\n")
                                    || gamePath.contains("\r")) {
                                throw new IllegalArgumentException();
                            }
                            gamePath = "/storage/emulated/0/" + gamePath;
                        } catch (Exception exception) {
                            activity1.showMessage(activity1.getString(R.string.storage_folder_unsupported));
                            activity1.pickingStorageFolder = false;
                            return;
                        }
                        // The activity is marked busy and shows progress before the path change is
                        // queued on the executor.
                        activity1.busy = true;
                        activity1.refreshControls();
                        activity1.showProgress(activity1.getString(R.string.change_storage_title));
                        activity1.executor.execute(new MainTaskRunnable(activity1, gamePath, 0));
                    }
                    activity1.pickingStorageFolder = false;
                    return;
                }
                activity1.pickingStorageFolder = false;
                return;

            default:
                MainActivity mainActivity = activity;
                // Starts diagnostic capture and tells the user to reproduce the problem, then stop
                // and export from the notification.
                DiagnosticCaptureService.start(mainActivity);
                Toast.makeText(mainActivity, "诊断日志记录已开始，请复现问题后点通知栏“停止并导出”", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onChoice(int which) {
        MainActivity mainActivity = activity;
        // Choice 0 opens the folder picker; any other index shows the manual path dialog.
        if (which == 0) {
            mainActivity.chooseStorageFolder(null, true);
            return;
        }
        View view = mainActivity.getLayoutInflater().inflate(R.layout.dialog_text_input, null, false);
        TextView textView = (TextView) view.findViewById(R.id.dialog_text_input_title);
        TextView textView2 = (TextView) view.findViewById(R.id.dialog_text_input_message);
        TextInputLayout textInputLayout = (TextInputLayout) view.findViewById(R.id.dialog_text_input_layout);
        TextInputEditText textInputEditText = (TextInputEditText) view.findViewById(R.id.dialog_text_input);
        MaterialButton materialButton = (MaterialButton) view.findViewById(R.id.dialog_text_input_cancel);
        MaterialButton materialButton2 = (MaterialButton) view.findViewById(R.id.dialog_text_input_save);
        textView.setText(R.string.change_storage_title);
        textView2.setText(R.string.change_storage_message);
        textInputLayout.setHint(mainActivity.getString(R.string.storage_path_hint));
        // The counter and the length filter both cap input at 220 characters.
        textInputLayout.setCounterMaxLength(220);
        textInputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(220)});
        // The field starts out filled with the current storage path so it can be edited.
        textInputEditText.setText(mainActivity.backupManager.getStoragePath());
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(mainActivity);
        builder.params.l = view;
        AppDialog dialog = builder.create();
        materialButton.setOnClickListener(new DismissClickListener(dialog, 0));
        materialButton2.setOnClickListener(new MultiActionClickListener(mainActivity, textInputEditText, textInputLayout, dialog, 0));
        dialog.show();
        // The shown dialog is registered with the activity.
        mainActivity.trackDialog(dialog);
        textInputEditText.requestFocus();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        Insets windowPadding = windowInsetsCompat.getInsets(647);
        MainActivity mainActivity = activity;
        // Landscape gets 32 dp side padding; other orientations get 24 dp.
        // Both are added to the window insets.
        int horizontalPadding = mainActivity.dp(mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 32 : 24);
        // The top gets 24 dp and the bottom 20 dp on top of the insets. The insets are returned
        // unchanged, so they are not consumed.
        view.setPadding(windowPadding.left + horizontalPadding, mainActivity.dp(24) + windowPadding.top, windowPadding.right + horizontalPadding, mainActivity.dp(20) + windowPadding.bottom);
        return windowInsetsCompat;
    }
}
