package io.uacf.core.app;

/**
 * Stand-in for the UACF SDK's app identifiers (the SDK can't be had here): one per app of the
 * family.
 */
public enum UacfAppId
{
    VELVADEX,
    VELVADEX_PLUS,
    MAPMYWALK,
    MAPMYWALK_PLUS,
    MAPMYRUN,
    MAPMYRUN_PLUS,
    MAPMYRIDE,
    MAPMYRIDE_PLUS,
    MAPMYHIKE,
    MAPMYHIKE_PLUS
}
