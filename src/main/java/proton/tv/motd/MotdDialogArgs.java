/*
 * Carries the Motd argument for MotdDialogFragment in a Bundle. The constructor stores the Motd
 * through the Parceler bundler together with a marker flag, build attaches that bundle to a new
 * fragment, and injectArgs later checks for the flag and reads the Motd back into the fragment's
 * field.
 */
package proton.tv.motd;

import android.os.Bundle;

import com.hannesdorfmann.fragmentargs.bundler.ParcelerArgsBundler;

import proton.tv.api.models.Motd;

public final class MotdDialogArgs {

  private static final ParcelerArgsBundler bundler = new ParcelerArgsBundler();

  private final Bundle args;

    public MotdDialogArgs(
            Motd motd

    ) {
        Bundle b = new Bundle();
        // This flag records that the required motd argument was supplied, and injectArgs checks
        // for it.
        b.putBoolean("com.hannesdorfmann.fragmentargs.custom.bundler.2312A478rand.motd", true);
        bundler.put("motd", motd, b);

        this.args = b;
    }

  /**
   * Throws IllegalStateException if the fragment has no arguments or lacks the marker flag, so a
   * fragment not made by build cannot be filled in.
   */
  public static final void injectArgs(MotdDialogFragment target) {
      Bundle b = target.getArguments();
      if (b == null) {
            throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
      }

      if(!b.containsKey("com.hannesdorfmann.fragmentargs.custom.bundler.2312A478rand.motd")){
        throw new IllegalStateException("required argument motd is not set");
      }
        target.motd = bundler.get("motd", b);
  }

  public MotdDialogFragment build() {
    MotdDialogFragment f = new MotdDialogFragment();
      // The fragment takes the Bundle made in the constructor.
      f.setArguments(args);
    return f;
  }

}
