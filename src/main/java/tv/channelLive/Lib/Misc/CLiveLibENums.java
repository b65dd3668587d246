/*
 * Defines the possible outcome codes of a VOD purchase attempt, nested inside a holder class.
 */
package tv.channelLive.Lib.Misc;

public class CLiveLibENums 
{
	public enum CLiveVODPurchaseStatus
	{
		DEVICE_NOT_LINKED,
		AUTH_TOKEN_MISSING,
		PAYMENT_INFO_MISSING,
		ERROR,
		SUCESS
	}
}
