/*
 * Singleton that keeps key state as bitmasks: each int holds 32 key codes, so three words cover
 * codes 0 to 95. setKeyStat and clearKeyStat change the live mKeyStat mask. Once per frame,
 * getKeypadState copies that mask into the mKeyData snapshot, works out newly pressed keys in
 * mKeyTrg, and updates the hold counters. trgKey, pressKey and pressKeyFrame then read only that
 * snapshot.
 */
package jp.obrivio.android.blackjack;

public class LibKey {
	private static LibKey mKeyInstance = null;

	private int[] mKeyStat = new int[ MAX_KEY_BUFFER ];
	private int[] mKeySysData = new int[ MAX_KEY_BUFFER ];
	private int[] mKeySysOld = new int[ MAX_KEY_BUFFER ];
	private int[] mKeyData = new int[ MAX_KEY_BUFFER ];
	private int[] mKeyOld = new int[ MAX_KEY_BUFFER ];
	private int[] mKeyTrg = new int[ MAX_KEY_BUFFER ];
	private int[] mKeyPressFrame = new int[ MAX_KEY_FRAME ];

	public static final int MAX_KEY_BUFFER = 3;
	public static final int MAX_KEY_FRAME = 86;

	protected LibKey(){
		mKeyStat = new int[ MAX_KEY_BUFFER ];
		mKeySysData = new int[ MAX_KEY_BUFFER ];
		mKeySysOld = new int[ MAX_KEY_BUFFER ];
		mKeyData = new int[ MAX_KEY_BUFFER ];
		mKeyOld = new int[ MAX_KEY_BUFFER ];
		mKeyTrg = new int[ MAX_KEY_BUFFER ];
		mKeyPressFrame = new int[ MAX_KEY_FRAME ];

		mKeyInstance = null;
	}

	public static void destructInstance(){
		mKeyInstance = null;
	}

	public static LibKey getInstance(){
		if( mKeyInstance == null ){
			mKeyInstance = new LibKey();
		}
		return mKeyInstance;
	}

	/**
	 * キーパッドの状態を更新
	 */
	public void getKeypadState(){
		synchronized( this ){
			int i;

            // 現在のキー状態を更新
            System.arraycopy( mKeySysData,  0, mKeySysOld, 0, MAX_KEY_BUFFER );
        	System.arraycopy( mKeyStat,  0, mKeySysData, 0, MAX_KEY_BUFFER );

            // ゲーム用データへの影響のないシステム用データに同期
        	System.arraycopy( mKeyData,  0, mKeyOld, 0, MAX_KEY_BUFFER );
        	System.arraycopy( mKeySysData,  0, mKeyData, 0, MAX_KEY_BUFFER );
        	// mKeyOld ends up as the snapshot taken by the previous call, which becomes the
        	// baseline for edge detection.
        	System.arraycopy( mKeySysOld,  0, mKeyOld, 0, MAX_KEY_BUFFER );

            // 今回の新規入力とそれ以外のキーを別けるデータ作成
        	for( i = 0; i < MAX_KEY_BUFFER; i++){
        		// Equivalent to now AND NOT before: now 0b101 and before 0b001 gives 0b100, so
        		// only keys first seen down in this frame are set.
        		mKeyTrg[i] = (mKeyData[i] ^ mKeyOld[i]) & mKeyData[i];
        	}

            // Only the first 86 key codes get counters. Each counter saturates at 2, so 1 means
            // first frame held and 2 means held for longer. These counters read the live mask, not
            // the snapshot.
            for( i = 0; i < MAX_KEY_FRAME; i++ ) {
            	int j = i / 32;
                if( (mKeyStat[ j ] & (1<<(i-(j*32)))) != 0 ) // キーが押されていたらキーが押された時間を更新
                {
                    mKeyPressFrame[ i ]++;
                    if( mKeyPressFrame[ i ] > 2 ){
                    	mKeyPressFrame[ i ] = 2;
                    }
                }
                else // キーが押されていなかったら押された時間をリセット
                	mKeyPressFrame[ i ] = 0;
            }
		}
	}

	/**
	 * キーコードを渡して、キーを押す
	 *
	 * @param KEY_
	 */
	public void setKeyStat( int KEY_ ){
		// Word is code / 32 and bit is code % 32: code 40 maps to word 1, bit 8. Codes of 96 or
		// more throw ArrayIndexOutOfBoundsException.
		int p = KEY_ / 32;

		mKeyStat[p] |= (1<<(KEY_ - (p*32)));
	}

	/**
	 * キーコードを渡して、キーを離す
	 *
	 * @param KEY_
	 */
	public void clearKeyStat( int KEY_ ){
		int p = KEY_ / 32;
		// XOR then AND always ends with the bit cleared: a set bit is flipped off, and an unset
		// bit flipped on is masked back out by the old value.
		mKeyStat[p] = (mKeyStat[p]^(1<<(KEY_ - (p*32)))) & mKeyStat[p];
	}

	/**
	 * KEYが今回新たに押された時true
	 *
	 * @param m_KEY
	 * @return
	 */
	public boolean trgKey( int m_KEY ){
		int p = m_KEY / 32;
		if( ( mKeyTrg[p] & (1<<(m_KEY - (p*32)))) != 0 ) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * KEYのトリガー状態を反転する
	 *
	 * @param m_KEY
	 */
	public void lockKey( int m_KEY ){
		int p = m_KEY / 32;
		// Toggles rather than clears, so calling this after trgKey returned true makes later
		// trgKey calls in the same frame return false. The next getKeypadState rebuilds the mask.
		mKeyTrg[p] ^= (1<<(m_KEY - (p*32)));
	}

	/**
	 * 指定のキーを押したときtrue
	 *
	 * @param m_KEY
	 * @return
	 */
	public boolean pressKey( int m_KEY ){
		int p = m_KEY / 32;
		if( ( mKeyData[p] & (1<<(m_KEY - (p*32)))) != 0 ) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * 指定のキーをどれだけ押しているかを返します、なにもおしていない時は０
	 *
	 * @param m_KEY
	 * @return
	 */
	public int pressKeyFrame( int m_KEY ){
		// Indexes the counter array directly, so valid codes are 0 to 85.
		return mKeyPressFrame[m_KEY];
	}

	/**
	 * キーが押されたフレームを取得
	 */
	public int[] getPressKeyFrame(){
		// Returns the internal array itself, so writes by the caller change the stored counts.
		return mKeyPressFrame;
	}

}
