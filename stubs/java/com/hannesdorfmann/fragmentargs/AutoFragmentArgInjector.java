package com.hannesdorfmann.fragmentargs;

import proton.tv.motd.MotdDialogArgs;
import proton.tv.motd.MotdDialogFragment;

/**
 * Stand-in for the class that fragmentargs' annotation processor (not served) writes: the lookup
 * that FragmentArgs.inject uses to reach each @FragmentWithArgs fragment's injectArgs.
 */
public final class AutoFragmentArgInjector implements FragmentArgsInjector {

    @Override
    public void inject(Object target) {
        if (target instanceof MotdDialogFragment) {
            MotdDialogArgs.injectArgs((MotdDialogFragment) target);
        }
    }
}
