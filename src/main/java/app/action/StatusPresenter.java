/*
 * Pushes status text into MainActivity views and builds the announcement picker. setStatusText
 * writes the same text to both status views and setDetailText writes to the detail view, skipping
 * any view that is null. showAnnouncements turns each Announcement into a title, a subtitle and
 * the campaign icon at the same index. It then opens an options dialog whose MainTask mode 2 holds
 * the same list in the same order.
 */
package app.action;

import android.widget.TextView;

import com.elnetec.config.manager.MainActivity;
import com.elnetec.config.manager.R;

import java.util.ArrayList;

import app.configdb.Announcement;

public final class StatusPresenter {
    public final MainActivity activity;

    public StatusPresenter(MainActivity activity) {
        this.activity = activity;
    }

    public void setStatusText(String text) {
        MainActivity activity = this.activity;
        TextView textView = activity.statusText;
        if (textView != null) {
            activity.updateText(textView, text);
        }
        TextView textView2 = activity.statusTextSecondary;
        if (textView2 != null) {
            activity.updateText(textView2, text);
        }
    }

    public void setDetailText(String text) {
        MainActivity activity = this.activity;
        TextView textView = activity.detailText;
        if (textView != null) {
            activity.updateText(textView, text);
        }
    }

    public void showAnnouncements(ArrayList<Announcement> items) {
        CharSequence[] titles = new CharSequence[items.size()];
        CharSequence[] subtitles = new CharSequence[items.size()];
        int[] iconIds = new int[items.size()];
        for (int i = 0; i < items.size(); i++) {
            Announcement item = items.get(i);
            String title = item.title;
            String summary = item.publishedAt;
            titles[i] = title;
            // An empty or null publishedAt gives an empty label instead of calling
            // formatTimestamp.
            String summaryLabel = android.text.TextUtils.isEmpty(summary) ? "" : com.elnetec.config.manager.MainActivity.formatTimestamp(summary);
            // A positive pinOrder marks the item pinned, adding the formatted time when there is
            // one. For example, pinOrder 2 with no date shows only the pinned string, while
            // pinOrder 0 shows just the time or nothing.
            if (item.pinOrder > 0) {
                subtitles[i] = android.text.TextUtils.isEmpty(summaryLabel) ? activity.getString(R.string.announcement_pinned) : activity.getString(R.string.announcement_pinned_with_time, summaryLabel);
            } else {
                subtitles[i] = summaryLabel;
            }
            iconIds[i] = R.drawable.ic_campaign;
        }
        this.activity.showOptionsDialog(
                this.activity.getString(R.string.announcement_center),
                this.activity.getString(R.string.announcement_center_description),
                titles,
                subtitles,
                iconIds,
                new MainTask(this.activity, items, 2)
        );
    }
}
