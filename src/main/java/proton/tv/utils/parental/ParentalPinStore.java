/*
 * Keeps the parental PIN in Hawk storage under one key; getPin returns null when none is saved,
 * and isPinSet treats null and empty the same.
 */
package proton.tv.utils.parental;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;

public class ParentalPinStore
{

    public static void clearPin(Context context)
    {
        Hawk.delete("parentalPin");
    }

    public static void savePin(Context context, String pin)
    {
        Hawk.put("parentalPin", pin);
    }

    public static String getPin(Context context)
    {
        return Hawk.get("parentalPin", null);
    }

    public static boolean isPinSet(Context context)
    {
        return !TextUtils.isEmpty(getPin(context));
    }
}
