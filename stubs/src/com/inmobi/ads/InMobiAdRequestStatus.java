// Stand-in for InMobi's InMobiAdRequestStatus: the status passed with a failed load.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
}
