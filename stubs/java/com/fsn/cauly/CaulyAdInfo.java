package com.fsn.cauly;

/**
 * Stand-in for the Cauly SDK's CaulyAdInfo (not the vendor's code): the banner's settings.
 */
public class CaulyAdInfo {
    CaulyAdInfo() {
    }
}
