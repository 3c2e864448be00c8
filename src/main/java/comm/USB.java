/*
 * Lazily created single USB object, built on USBBasic through Comm, that adds a write-completion
 * query.
 */
package comm;

public class USB extends Comm
{
	private static USB instance;

	public static USB getInstance()
	{
		if (instance == null)
			instance = new USB();
		return instance;
	}

	private USB()
	{
		super(new USBBasic());
	}

	public boolean isWriteDone()
	{
		return isWriteDoneN();
	}

	/**
	 * Static native, so the answer does not depend on the instance.
	 */
	private static native boolean isWriteDoneN();
}
