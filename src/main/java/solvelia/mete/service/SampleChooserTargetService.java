/*
 * Supplies Direct Share targets to the system chooser. Each call builds a new list of twenty
 * ChooserTarget entries that share one title and a score of 1.0, with a null icon, component name
 * and extras. An exception while building one entry is logged, and that entry is left out.
 */
package solvelia.mete.service;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.service.chooser.ChooserTarget;
import android.service.chooser.ChooserTargetService;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SampleChooserTargetService extends ChooserTargetService {

    String tag = SampleChooserTargetService.class.getSimpleName();
    @Override
    public List<ChooserTarget> onGetChooserTargets(final ComponentName targetActivityName, final IntentFilter matchedFilter) {


        final List<ChooserTarget> targets = new ArrayList<>();

        for (int i = 0; i < 20; i++) {
            try {
                String targetTitle = "targetName";

                final ChooserTarget target = new ChooserTarget(
                        targetTitle,
                        null,
                        1.0f,
                        null,
                        null
                );
                targets.add(target);
            }catch (Exception e){
                Log.e(tag, "Exception: " + e);
            }
        }
         return targets;

    }
}
