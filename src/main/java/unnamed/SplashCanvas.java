/*
 * Shows a splash image for about endTime milliseconds of counted frame time, then starts the main
 * MIDlet. The MIDlet constructor fills keyWords, loads and decrypts the image, switches to full
 * screen and makes the canvas current. start then runs a thread that repaints every frameDelay ms
 * while the canvas is shown and afterwards calls startGame. The image resource is unpacked by
 * decryptBlob using RC4 keyed by a SHA-1 digest, followed by a SHA-1 check. Cipher and hash state
 * are instance fields, so only one decryption may run at a time.
 */
package unnamed;

import Main.MainMIDlet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Very basic LCD splash screen Canvas.
 * Starts a thread that displays the splash screen for a fixed time.
 * Once splash is done, starts the main MIDlet.
 */
public class SplashCanvas extends Canvas implements Runnable {
    private int frameDelay;  // How many ms to sleep between frame updates
    private long endTime;  // Max amount of time in ms the splash screen appears
    private long elapsedTime;  // Time in ms counted so far while the splash screen is shown
    public static MIDlet midlet;  // MIDlet instance that SplashCanvas is part of
    private Image splashImg;
    /**
     * The first byte of every blob must equal this value.
     */
    private byte formatVersion;
    /**
     * RC4 permutation; rc4I and rc4J carry the stream position between crypt calls.
     */
    private final byte[] rc4State;
    private int rc4I;
    private int rc4J;
    /**
     * Bytes waiting in block that do not yet fill a 64-byte SHA-1 block.
     */
    private int bufferLength;
    private int h0;
    private int h1;
    private int h2;
    private int h3;
    private int h4;
    /**
     * Bits already compressed; each processed block adds 512.
     */
    private long bitCount;
    /**
     * Allocated by shaReset and set to null by shaFinish.
     */
    private byte[] block;
    private int[] words;
    /**
     * Static and shared: the MIDlet constructor fills it, and decodeKeyStep rewrites one entry per
     * frame.
     */
    public static int[] keyWords = new int[20];

    /**
     * RC4 key schedule: the key repeats cyclically over 256 swaps, so any key length works, but an
     * empty key makes i % key.length throw.
     */
    private final void initCipher(byte[] key) {
        int i;
        for (i = 0; i < 256; ++i) {
            this.rc4State[i] = (byte) i;
        }
        i = 0;
        int j = 0;
        while (i < 256) {
            j = 255 & (j + (this.rc4State[i] & 255) + key[i % key.length]);
            byte tmp = this.rc4State[i];
            this.rc4State[i] = this.rc4State[j];
            this.rc4State[j] = tmp;
            ++i;
        }
        this.rc4I = 0;
        this.rc4J = 0;
    }

    /**
     * XORs length bytes with the keystream, so the same call both encrypts and decrypts. Because
     * the indices are saved, two calls of 10 bytes give the same output as one call of 20.
     */
    private final void crypt(byte[] input, int inOffset, byte[] output, int outOffset, int length) {
        int x = this.rc4I;
        int y = this.rc4J;
        int k = 0;
        while (k < length) {
            byte tmp;
            x = x + 1 & 255;
            y = y + (this.rc4State[x] & 255) & 255;
            tmp = this.rc4State[x];
            this.rc4State[x] = this.rc4State[y];
            this.rc4State[y] = tmp;
            output[outOffset + k] = (byte) (input[inOffset + k] ^ this.rc4State[255 & (this.rc4State[x] & 255) + (this.rc4State[y] & 255)]);
            ++k;
        }
        this.rc4I = x;
        this.rc4J = y;
    }

    /**
     * Loads the standard SHA-1 starting values (h4 is zeroed and then overwritten) and fresh
     * buffers, so every digest must begin here.
     */
    private final void shaReset() {
        this.h0 = 1732584193;
        this.h1 = -271733879;
        this.h2 = -1732584194;
        this.h3 = 271733878;
        this.h4 = 0;
        this.bitCount = 0;
        this.bufferLength = 0;
        this.h4 = -1009589776;
        this.block = new byte[64];
        this.words = new int[80];
    }

    /**
     * Example: with 10 bytes buffered and 100 new ones, 54 complete and process the buffered
     * block, and the remaining 46 are buffered. Whole blocks in between are hashed straight from
     * data.
     */
    private final void shaUpdate(byte[] data, int offset, int length) {
        if (this.bufferLength > 0) {
            int free = 64 - this.bufferLength;
            if (length >= free) {
                System.arraycopy(data, offset, this.block, this.bufferLength, free);
                this.shaProcessBlock(this.block, 0);
                this.bufferLength = 0;
                offset += free;
                length -= free;
            }
        }
        while (length >= 64) {
            this.shaProcessBlock(data, offset);
            offset += 64;
            length -= 64;
        }
        if (length > 0) {
            System.arraycopy(data, offset, this.block, this.bufferLength, length);
            this.bufferLength += length;
        }
    }

    /**
     * After this the buffers are gone, so more hashing needs another shaReset.
     */
    private final byte[] shaDigest() {
        byte[] digest = new byte[20];
        this.shaFinish(digest, 0);
        return digest;
    }

    private final void shaFinish(byte[] out, int offset) {
        if (this.block != null) {
            int pos = this.bufferLength;
            // Taken before padding, because processing an extra padding block would add 512 to
            // bitCount.
            long bits = this.bitCount + ((long) pos << 3);
            this.block[pos++] = -128;
            // The length field needs bytes 56..63. For example, with 60 bytes buffered the marker
            // lands at 60, so the block is zero-filled and processed, and the length goes into a
            // fresh block.
            if (pos > 56) {
                while (pos < 64) {
                    this.block[pos++] = 0;
                }
                this.shaProcessBlock(this.block, 0);
                pos = 0;
            }
            while (pos < 56) {
                this.block[pos++] = 0;
            }
            this.writeInt(this.block, 56, (int) (bits >> 32));
            this.writeInt(this.block, 60, (int) bits);
            this.shaProcessBlock(this.block, 0);
            this.block = null;
            this.words = null;
        }
        // The big-endian words land at offsets +0, +4, +8, +12 and +16.
        this.writeInt(out, offset, this.h0);
        this.writeInt(out, offset += 4, this.h1);
        this.writeInt(out, offset += 4, this.h2);
        this.writeInt(out, offset + 4, this.h3);
        this.writeInt(out, offset + 8, this.h4);
    }

    /**
     * Compresses one 64-byte block read big-endian from offset, expands it to 80 words with a
     * 1-bit left rotation, and runs four 20-step stages, each with its own mixing function and
     * constant. It needs the words array from shaReset.
     */
    private final void shaProcessBlock(byte[] data, int offset) {
        int t;
        int[] w = this.words;
        for (t = 0; t < 16; ++t) {
            w[t] = (data[offset] & 255) << 24 | (data[offset + 1] & 255) << 16 | (data[offset + 2] & 255) << 8 | data[offset + 3] & 255;
            offset += 4;
        }
        for (t = 16; t < 80; ++t) {
            int x = w[t - 3] ^ w[t - 8] ^ w[t - 14] ^ w[t - 16];
            w[t] = x << 1 | x >>> 31;
        }
        int a = this.h0;
        int b = this.h1;
        int c = this.h2;
        int d = this.h3;
        int e = this.h4;
        int i;
        for (i = 0; i < 20; ++i) {
            int temp = (a << 5 | a >>> 27) + (d ^ b & (c ^ d)) + e + w[i] + 1518500249;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = temp;
        }
        while (i < 40) {
            int temp = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + w[i] + 1859775393;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = temp;
            ++i;
        }
        while (i < 60) {
            int temp = (a << 5 | a >>> 27) + (b & c | b & d | c & d) + e + w[i] + -1894007588;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = temp;
            ++i;
        }
        while (i < 80) {
            int temp = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + w[i] + -899497514;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = temp;
            ++i;
        }
        this.h0 += a;
        this.h1 += b;
        this.h2 += c;
        this.h3 += d;
        this.h4 += e;
        this.bitCount += 512;
    }

    /**
     * Big-endian: 0x01020304 is stored as 01 02 03 04.
     */
    private static void writeInt(byte[] data, int offset, int value) {
        data[offset] = (byte) (value >>> 24);
        data[offset + 1] = (byte) (value >>> 16);
        data[offset + 2] = (byte) (value >>> 8);
        data[offset + 3] = (byte) value;
    }

    /**
     * Sets up only the cipher state; no image, display, keyWords or midlet is touched.
     */
    public SplashCanvas()
    {
    	formatVersion=2;
        rc4State = new byte[256];

    }

    public SplashCanvas(MIDlet splashMIDlet)
    {

    	keyWords[0]=-1233198342;
        keyWords[1]=-287710883;
        keyWords[2]=-1943363346;
        keyWords[3]=1114126015;
        keyWords[4]=-1051398439;
        keyWords[5]=1594390136;
        keyWords[6]=-480059793;
        keyWords[7]=1707169006;
        keyWords[8]=657052116;
        keyWords[9]=1087945351;
        keyWords[10]=657052116;
        keyWords[11]=-635614625;
        keyWords[12]=992900118;
        keyWords[13]=2025365224;
        keyWords[14]=992900118;
        keyWords[15]=-1051398439;
        keyWords[16]=272088435;
        keyWords[17]=-207428766;
        keyWords[18]=272088435;
        keyWords[19]=-2023419849;

    	// midlet is assigned before loadSplash because a failure there calls
    	// midlet.notifyDestroyed.
    	formatVersion=2;
        rc4State = new byte[256];
       	frameDelay = 50;
        // With frameDelay 50 this is about 40 counted frames.
        endTime = 2000;
        elapsedTime = 0;
        midlet = splashMIDlet;
        loadSplash();
        setFullScreenMode(true);
        Display.getDisplay(midlet).setCurrent(this);
    }

    // Obtains the current active Displayable for the given MIDlet, or null if there is none or it is a SplashCanvas.
    public static Displayable getCurrentDisplayable()
    {
        return Display.getDisplay(midlet).getCurrent() == null ?
        		null :
            Display.getDisplay(midlet).getCurrent() instanceof SplashCanvas ?
            	null :
                Display.getDisplay(midlet).getCurrent();
    }

    // Start our thread
    public final void start()
    {
        (new Thread(this)).start();
    }

    /**
     * elapsedTime grows only while the canvas is shown, and it counts the sleep, not the render
     * time. For example, a 20 ms frame adds 30, and a frame of 50 ms or more adds exactly 50.
     */
    public final void run()
    {
        while (elapsedTime <= endTime)
        {
            if (isShown())
            {
                long startTime = System.currentTimeMillis();

                decodeKeyStep();  // Update state
            	repaint();
                serviceRepaints();

                int renderTime = (int)(System.currentTimeMillis() - startTime);

                // If the frame finished early, sleep until it is time for the next frame
                if (renderTime < frameDelay) {
                    try {
                        Thread.sleep(frameDelay - renderTime);
                    } catch (Exception e){};
                    elapsedTime += (frameDelay - renderTime);
                // If the frame took too long, don't sleep; count one frame delay
                } else {
                    elapsedTime += frameDelay;
                }


            }
        }
    	onStart();
       	// Failures starting the game are reported here.
       	try{startGame();}catch(Exception e){e.printStackTrace();};
    }

    private final void  onStart()
    {
    }

    /**
     * Any load or decryption failure prints the error and ends the application.
     */
    private final void loadSplash()
    {
        try
        {
        	final byte[] imgData = readDecrypted(  decodeString( "" ).getClass().getResourceAsStream( decodeString("0mlnnwj\u007fh({kh" ) ) );
        	splashImg = Image.createImage( imgData, 0, imgData.length );
        }
        catch( Exception e )
        {
	      e.printStackTrace();
	      midlet.notifyDestroyed();
        }
    }

     /**
      * Reads the whole stream in 1 KB chunks, builds a 16-byte password from two decoded 8-byte
      * strings, and decrypts. A null stream throws inside the try, so null is returned.
      */
     public final byte[] readDecrypted(InputStream str){
            byte[] temp = new byte[1024];
            int readed=-1;
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                while ((readed = str.read(temp)) > 0) bos.write(temp, 0, readed);
                byte[] PassGen = new byte[16];
                // The decoded string must give at least 8 bytes in the platform encoding, or
                // arraycopy throws.
                System.arraycopy( decodeString( "nimkxk\u0080i" ).getBytes(), 0, PassGen, 0, 8 );
                System.arraycopy( decodeString( "iaqh7bpc" ).getBytes(), 0, PassGen, 8, 8 );
                return decryptBlob(PassGen, bos.toByteArray() );
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                try { if (str != null) str.close(); } catch (Exception e) {}
            }
            // Any read or decrypt failure is reported and gives null, which makes createImage
            // throw in loadSplash.
            return null;
        }

    /**
     * Keeps counting after 20, but entries past index 19 are never touched.
     */
    private int keyIdx 	= 0;
    //
    // Decodes one entry of keyWords per frame
    //
    private final  void decodeKeyStep()
    {
    	if (keyIdx<20)
    	{
    		// A one-character string decodes with XOR mask 0, so the entry becomes its low 16 bits
    		// minus one, wrapped to a char; for example, low bits 0 become 65535.
    		keyWords[keyIdx] = decodeString( ""+(char)keyWords[keyIdx] ).charAt(0);
    	}
    	++keyIdx;
    }

    public final  void startGame()
    {
    	((MainMIDlet)midlet).init();
    	((MainMIDlet)midlet).showCanvas();
    }

    protected  final void paint (Graphics g)
    {
      g.setColor (0x000000); // Черная "фоновая" заливка экрана
      g.fillRect (0,0,getWidth(),getHeight());
      g.setColor (0xffffff);
      // Until loadSplash succeeds, only the black fill is drawn.
      if(splashImg != null)
      {
    	// Рисуем, от центра экрана.
        g.drawImage(splashImg, getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
      }
    }

    /**
     * Blob layout: byte 0 is the version, bytes 1..7 are a header, and the rest is RC4 data.
     * Decrypted, that data holds a 4-byte length, a 4-byte -1 marker, the content, and a 20-byte
     * SHA-1 digest. For example, a 100-byte blob gives 92 payload bytes, a digest taken over the
     * first 72 and stored at 72..91, and 64 content bytes from offset 8.
     */
    private final byte[] decryptBlob(byte[] password, byte[] fileData)
      {
        int packageLength = fileData.length;
        // 36 is the smallest blob: 8 header bytes, 8 length and marker bytes, and 20 digest bytes.
        if ((packageLength < 36) || (fileData[0] != this.formatVersion))
        {
          throw new IllegalArgumentException();
        }
        shaReset();
        shaUpdate(fileData, 1, 7);
        shaUpdate(password, 0, password.length);
        // The 20-byte digest of header bytes 1..7 plus the password is the RC4 key.
        initCipher(shaDigest());
        byte[] buffer = new byte[packageLength - 8];
        byte[] payload = buffer; int unpackedDataLength = packageLength - 8; crypt(fileData, 8, buffer, 0, unpackedDataLength);
        shaReset();
        shaUpdate(fileData, 0, 8);
        // The check covers all 8 plain header bytes and everything before the stored digest.
        shaUpdate(payload, 0, packageLength - 28);
        byte[] digest = shaDigest();
        for (int i = 0; i < 20; ++i)
        {
          if (digest[i] != payload[(packageLength - 28 + i)])
          {
            throw new IllegalArgumentException();
          }
        }
        int next = readInt(payload, 0);
        int state = readInt(payload, 4);
        // The array is sized by the stored length, and the copy below moves packageLength - 36
        // bytes. A smaller stored length makes arraycopy throw, and a larger one leaves trailing
        // zeros.
        byte[] decryptedData = new byte[next];
        if (state != -1)
        {
          throw new IllegalArgumentException();
        }
        System.arraycopy(payload, 8, decryptedData, 0, packageLength - 36);
        return decryptedData;
      }

      /**
       * Big-endian read, the inverse of writeInt.
       */
      private static int readInt(byte[] packageBuffer, int offset)
      {
        return (packageBuffer[offset] & 0xFF) << 24 | (packageBuffer[(offset + 1)] & 0xFF) << 16 | (packageBuffer[(offset + 2)] & 0xFF) << 8 | packageBuffer[(offset + 3)] & 0xFF;
      }
      /**
       * Each char is lowered by one and XORed with its index. For example, 'b' becomes 'a' at
       * index 0 and '`' at index 1.
       */
      public static String   decodeString(String s)
      {
        char[] cs=new char[s.length()];
        s.getChars(0,s.length(),cs,0);
        int q=0;
        for (int i = 0; i < cs.length; i++)
        {
          cs[i]=(char)(cs[i]-1^q++);
        }
        return new String(cs);
      }
 }
