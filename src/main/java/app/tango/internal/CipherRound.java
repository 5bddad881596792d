package app.tango.internal;

public class CipherRound {
	public CipherRound()
	{
	}
		

    
      /**
       * Reverses the array in place. Empty and one-element arrays are left as they are, since left
       * < right fails at once.
       */
      public static void reverse(int[] data) {
        int left  = 0;
        int right = data.length - 1;

        while( left < right ) {
            // swap the values at the left and right indices
            int temp = data[left];
            data[left]  = data[right];
            data[right] = temp;

            // move the left and right index pointers in toward the center
            left++;
            right--;
        }
    } 
    
	   // Round function: feeds the four bytes of X through the four lookup tables.
	   public static int mix(int X) {
	        // Box 0 takes bits 24-31 of X and box 3 takes bits 0-7. Because + binds tighter than
	        // ^, this computes ((b0 + b1) ^ b2) + b3.
	        int[][] boxes = CipherTables.shared.sBoxes;
	        int  s = (boxes[0][X >>> 24 & 0xFF] + boxes[1][X >>> 16 & 0xFF] ^ boxes[2][X >>> 8 & 0xFF]) + boxes[3][X & 0xFF];
		     return s;
	   }

    public int roundKey;
    
    public int index;

    public int state;
}
