package solvelia.mete;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import mete.bobiler.R;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for the tests: waiting on the app's background work, and reading its rows. */
public class Screens {

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** One line a row: its holder's class, then the title and owner where the row has them. */
    public static String describe(RecyclerView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder == null) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                holder = list.findViewHolderForAdapterPosition(i);
            }
            rows.append(holder.getClass().getSimpleName());
            TextView name = (TextView) holder.itemView.findViewById(R.id.textViewMonteName);
            if (name != null) {
                TextView owner = (TextView) holder.itemView.findViewById(R.id.textViewMonteOwner);
                rows.append(": ").append(name.getText()).append(" / ").append(owner.getText());
            }
            rows.append('\n');
        }
        return rows.toString();
    }
}
