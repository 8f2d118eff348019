/*
 * Stores and reads single typed values, each in its own private SharedPreferences file named after
 * the key, with the same key used again inside that file. Writes go through putPreference and are
 * committed at once. The two getters read back an int or a boolean and return fixed defaults when
 * the key is absent.
 */
package solvelia.mete.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class HelperSharedPref {

    Context context;

    public HelperSharedPref(Context context) {
        this.context = context;
    }

    /**
     * Accepts only String, Integer, Long, Float or Boolean; any other type, and null (which fails
     * every instanceof test), throws before anything is written.
     */
    public void putPreference(String preferenceKey, Object object) throws Exception {

        // Each key gets its own preferences file, so the getters must be given the same key to
        // find the value.
        SharedPreferences myPreferences = context.getSharedPreferences(preferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor myEditor = myPreferences.edit();
        if (object instanceof String) {
            myEditor.putString(preferenceKey, (String) object);
        } else if (object instanceof Integer) {
            myEditor.putInt(preferenceKey, (Integer) object);
        } else if (object instanceof Long) {
            myEditor.putLong(preferenceKey, (Long) object);
        } else if (object instanceof Float) {
            myEditor.putFloat(preferenceKey, (Float) object);
        } else if (object instanceof Boolean) {
            myEditor.putBoolean(preferenceKey, (Boolean) object);
        } else {
            throw new Exception("Unacceptable object type");
        }

        myEditor.commit();
    }


    public Integer getIntPreference(String preferenceKey) {

        SharedPreferences myPreferences = context.getSharedPreferences(preferenceKey, Context.MODE_PRIVATE);

        // Returns -1 when nothing is stored, so a stored -1 cannot be told apart from a missing
        // value.
        return myPreferences.getInt(preferenceKey, -1);


    }

    public Boolean getBooleanPreference(String preferenceKey) {

        SharedPreferences myPreferences = context.getSharedPreferences(preferenceKey, Context.MODE_PRIVATE);

        // Returns true when nothing is stored.
        return myPreferences.getBoolean(preferenceKey, true);


    }


}
