/*
 * Mutable holder pairing an offset with a length, both public fields.
 */
package app.tango.internal;

public class BlockSpan {
	public BlockSpan() {
		
	}
	   	

	    public int offset;
	    
	  
	    public int length;

}
