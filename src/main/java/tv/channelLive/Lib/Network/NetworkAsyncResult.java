/*
 * Holds either a value or an exception from background work. Each setter fills only its own field
 * and leaves the other one as it was.
 */
package tv.channelLive.Lib.Network;

public class NetworkAsyncResult<T>
{
	private T result;
	private Exception error;
	
	public T getResult()
	{
		return this.result;
	}
	
	public Exception getError()
	{
		return this.error;
	}
	
	public void AsyncTaskResult(T result)
	{
		this.result = result;
	}
	
	public void AsyncTaskResult(Exception error)
	{
		this.error = error;
	}
}
