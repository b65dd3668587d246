/*
 * Declares an empty public class in the external integration package, with no fields or methods.
 */
package tv.channelLive.Lib.ExtIntegration;

public class SkyDriveProvider 
{
}
