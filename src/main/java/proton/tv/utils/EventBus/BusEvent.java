/*
 * Kinds of event that can be posted on the event bus; one is defined.
 */
package proton.tv.utils.EventBus;

public enum BusEvent {
    OnAdsStatusChanged
}
