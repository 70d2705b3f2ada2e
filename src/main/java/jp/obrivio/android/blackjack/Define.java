/*
 * Central constants for the blackjack app: debug switches, screen size, text-anchor bit flags,
 * menu labels, save and resource offsets, image and sound indexes and mode numbers, plus a few
 * static helpers. The helpers read the heap size, write gated debug logs, and do 8-bit fixed-point
 * conversion and unsigned byte reads. Every value is a compile-time int, so other classes can use
 * them directly as array indexes and in switch cases.
 */
package jp.obrivio.android.blackjack;

import android.util.Log;

public final class Define {
	// ----------------------------------------------
	// デバッグ
	// ----------------------------------------------
	static public final int PRINT = 0;
	/**
	 * Every debug switch below equals PRINT (0), and MSG2 and RET2 log only when handed a value
	 * equal to PRINT, so passing any of these switches produces output.
	 */
	static public final int DEBUG = PRINT;				// デバッグ用
	static public final int DEBUG_MODE = 0;
	static public final int TRACEPRINT = PRINT;		// TRACE デバッグ用
	static public final int MEMCHECK = PRINT;			// メモリ消費量の取得 デバッグ用
	static public final int HEAPVIEW = PRINT;			// デバッグ用
	static public final int PRINT_FOR_NUM = PRINT;		// リリース時は０にする
	static public final int DEBUG_KEY = PRINT;

	// ----------------------------------------------
	// お問い合わせ時の情報
	// ----------------------------------------------
	static public final int MODEL_D900 = 0;			// 使用端末情報
	/**
	 * Model ids run 0 to 6 in declaration order, each one more than the previous.
	 */
	static public final int MODEL_ENU = MODEL_D900+1;	// 使用端末情報
	static public final int MODEL_D = MODEL_ENU+1;		// 使用端末情報
	static public final int MODEL_N = MODEL_D+1;		// 使用端末情報
	static public final int MODEL_P = MODEL_N+1;		// 使用端末情報
	static public final int MODEL_F = MODEL_P+1;		// 使用端末情報
	static public final int MODEL_SH = MODEL_F+1;		// 使用端末情報

	static public final int VIB_OFF = 0;			// バイブ無効
	static public final int VIB_ON = VIB_OFF+1;		// バイブ有効
	static public final int SOUND_OFF = 0;			// app_sound
	static public final int SOUND_ON = SOUND_OFF+1;			// app_sound
	/**
	 * The app uses int flags instead of boolean here: TRUE is 1 and FALSE is 0, matching the ON
	 * values of 1 for vibration and sound.
	 */
	static public final int TRUE = 1;				// boolean true,false
	static public final int FALSE = 0;				// boolean true,false

	// ----------------------------------------------
	// アプリ情報
	// ----------------------------------------------
	static public final int DEFAULT_COIN = 300;		// ゲーム開始時の所持コイン数
	static public final int INIT_COIN = 1000;

	// ----------------------------------------------
	// 汎用マクロ
	// ----------------------------------------------
	static public final int _DEV_COUNT_RENEW = 0;

	static public final int APPSCREEN_WIDTH = 480;
	static public final int APPSCREEN_HEIGHT = 320;
	/**
	 * Right shift by one halves the size, giving 240 by 160.
	 */
	static public final int APPSCREEN_HALF_W = APPSCREEN_WIDTH>>1;
	static public final int APPSCREEN_HALF_H = APPSCREEN_HEIGHT>>1;

	static public final int WAIT_DEFAULT = 90;
	/**
	 * Integer division: 90 / 2 gives 45.
	 */
	static public final int WAIT_HALF = WAIT_DEFAULT/2;

	/**
	 * Number of fraction bits used by _F2I, _I2F, _FM and _FD, so one whole unit in fixed point is
	 * 256.
	 */
	static public final int _FPBIT_R = 8;
	static public final int _DEV_ENVIRONMENT = 0;	//計算環境

	// ----------------------------------------------
	// コネクションエラー
	// ----------------------------------------------
	static public final int CONNECTRESULT_OK = 0;			// 接続成功
	static public final int CONNECTRESULT_ERR = -1;		// エラー発生

	// ----------------------------------------------
	// テキスト描画指定用フラグ
	// ----------------------------------------------
	static public final int G_TOP = 1<<0;
	static public final int G_BOTTOM = 1<<1;
	static public final int G_RIGHT = 1<<2;
	static public final int G_LEFT = 1<<3;
	static public final int G_HCENTER = 1<<4;
	static public final int G_VCENTER = 1<<6;
	static public final int G_MEDIUM = 1<<5;

	/**
	 * Top plus left is 1 | 8, which is 9.
	 */
	static public final int G_TL = G_TOP | G_LEFT;
	static public final int G_TR = G_TOP | G_RIGHT;
	static public final int G_THC = G_TOP | G_HCENTER;
	/**
	 * Vertical centre plus horizontal centre is 64 | 16, which is 80.
	 */
	static public final int G_VCHC = G_VCENTER | G_HCENTER;

	// ----------------------------------------------
	// フレーム関連
	// ----------------------------------------------
	static public final int SEC_FRAME = 12;
	static public final int MAP_TOP = 40;

	// ----------------------------------------------
	//  アプリ情報
	// ----------------------------------------------
	static public final int LABEL_NULL = 0;
	static public final int LABEL_MENU = 1;
	static public final int LABEL_SELECT = 2;
	static public final int LABEL_NEXT = 3;
	static public final int LABEL_BACK = 4;
	static public final int LABEL_END = 5;
	static public final int LABEL_SOUND = 6;
	/**
	 * LABEL_SOUND and LABEL_SOUND_ON share the value 6, so one switch statement cannot list both
	 * as separate cases.
	 */
	static public final int LABEL_SOUND_ON = 6;
	static public final int LABEL_SOUND_OFF = 7;
	static public final int LABEL_TITLE = 8;
	static public final int LABEL_GAME = 9;
	static public final int LABEL_DRAW = 10;
	static public final int LABEL_YES = 11;
	static public final int LABEL_NO = 12;
	static public final int LABEL_START = 13;

	// ----------------------------------------------
	// savedata_manager
	// ----------------------------------------------
	static public final int SPPOS_LIMITDATE = 12;
	static public final int SPPOS_SOUNDSTATE = 20;
	static public final int SPPOS_RESCOUNT = 0;
	/**
	 * Offsets step by 4, giving 4 and 8.
	 */
	static public final int SPPOS_RESSIZE1 = SPPOS_RESCOUNT + 4;
	static public final int SPPOS_RESSIZE2 = SPPOS_RESSIZE1 + 4;
	static public final int SPPOS_SAVE1SEEK = 4;
	static public final int SPPOS_SAVE_DATATOP = 6;
	static public final int SPPOS_SAVE_CHECKFLAGS = 0;
	static public final int SPPOS_VERSION = 16;

	static public final int SAVEDATA_COIN = 0;
	/**
	 * Number of saved parameters: with only the coin entry this is 1.
	 */
	static public final int SAVEDATA_PARAM_MAX = SAVEDATA_COIN + 1;

	// ----------------------------------------------
	// resource_manager
	// ----------------------------------------------
	static public final int SP_INDEX_CHECK = 0;
	static public final int SP_INDEX_RESOURCE = 100;
	/**
	 * Second resource offset is 100 + 184320, which is 184420.
	 */
	static public final int SP_INDEX_RESOURCE2 = SP_INDEX_RESOURCE + 184320;
	static public final int SP_INDEX_SAVE = 24;

	// ----------------------------------------------
	// 表示バグのフラグ(機種情報)
	// ----------------------------------------------
	static public final int SERVER = 0;

	// ----------------------------------------------
	// ChannelManager関連
	// ----------------------------------------------
	static public final int NOT_CONNECT = 0;
	static public final int NOVIB = VIB_OFF;
	static public final int NOSOUND = SOUND_OFF;

	// ----------------------------------------------
	// 携帯用に直接使用しない
	// ----------------------------------------------
	static public final int DAT_RULE = 0;
	static public final int DAT_STAGE = 30;
	static public final int DAT_STAGEMAX = 14;
	/**
	 * Shop entry follows the stage block: 30 + 14 gives 44.
	 */
	static public final int DAT_STAGE_SHOP = DAT_STAGE+DAT_STAGEMAX;
	static public final int DAT_MAX= DAT_RULE+1;

	// ----------------------------------------------
	// アプリケーション構成
	// ----------------------------------------------
	static public final int PROCESS_LTE = 0;
	static public final int PROCESS_G = PROCESS_LTE+1;
	/**
	 * Two process entries, so PROCESS_MAX is 2.
	 */
	static public final int PROCESS_MAX = PROCESS_G+1;

	// ----------------------------------------------
	// リソース管理・ファイル構成(リソースファイル構成)
	// ----------------------------------------------
	static public final int SUPPORT = 0;
	// 画像
	static public final int IMG_MAX = 29;
	static public final int IMG_ALLUSE = 3;
	static public final int IMG_TITLE_BG       = SUPPORT+0;
	static public final int IMG_TITLE_CHIP     = SUPPORT+1;
	static public final int IMG_RULE_BG        = SUPPORT+2;
	static public final int IMG_BANK_BG        = SUPPORT+3;
	static public final int IMG_BANK_CHIP      = SUPPORT+4;
	static public final int IMG_CHIP_GAME      = SUPPORT+5;
	static public final int IMG_CARD_NUM       = SUPPORT+6;
	static public final int IMG_WINDOW_DIALOG  = SUPPORT+7;
	static public final int IMG_MAX1           = SUPPORT+8;
	/**
	 * IMG_MAX1 and IMG_BG_WALL both resolve to index 8.
	 */
	static public final int IMG_BG_WALL        = SUPPORT+8;
	static public final int IMG_BG_TABLE       = SUPPORT+9;
	static public final int IMG_BG_DEALER      = SUPPORT+10;
	static public final int IMG_WINDOW_BET     = SUPPORT+11;
	static public final int IMG_WINDOW_MENU    = SUPPORT+12;
	static public final int IMG_CHIP_BET       = SUPPORT+13;
	static public final int IMG_CHIP_COMMAND   = SUPPORT+14;
	static public final int IMG_CARD_PATTERN   = SUPPORT+15;
	static public final int IMG_FONT_RESULT    = SUPPORT+16;
	static public final int IMG_FONT1_1        = SUPPORT+17;
	static public final int IMG_FONT1_2        = SUPPORT+18;
	static public final int IMG_P8             = SUPPORT+19;
	static public final int IMG_FONT2_1        = SUPPORT+20;
	static public final int IMG_FONT2_2        = SUPPORT+21;
	static public final int IMG_WINDOW_BET2    = SUPPORT+22;
	static public final int IMG_CARD_C        = SUPPORT+23;	// カードクラブ
	static public final int IMG_CARD_S        = SUPPORT+24;	// カードスペード
	static public final int IMG_CARD_D        = SUPPORT+25;	// カードダイヤ
	static public final int IMG_CARD_H        = SUPPORT+26;	// カードハート
	static public final int IMG_FONT3_1       = SUPPORT+27;
	static public final int IMG_FONT3_2       = SUPPORT+28;

	// ファイル
	static public final int RESOURCE_TOTAL = 10;
	static public final int RESOURCE_IMGDAT = 9;
	static public final int RESOURCE_SND = 1;
	static public final int RESFILE_DATPOS = 29;
	/**
	 * Resource file counts and positions; their values are used as given.
	 */
	static public final int RESFILE_MAX = 22;

	// ----------------------------------------------
	// サウンド関連
	// ----------------------------------------------
	static public final int SND_MAX = 13;
	// 曲はサウンドチャネルの先頭
	static public final int SND_BGM_TITLE 		= 0;
	static public final int SND_BGM_GAME  		= SND_BGM_TITLE+1;
	static public final int SND_BGM_MENU  		= SND_BGM_GAME+1;
	/**
	 * Negative value outside the 0 to 12 sound index range.
	 */
	static public final int SND_BGM_SILENT		= -1;
	static public final int SND_SE_OK  			= SND_BGM_MENU+1;
	static public final int SND_SE_CANCEL  		= SND_SE_OK+1;
	static public final int SND_SE_CURSOR  		= SND_SE_CANCEL+1;
	static public final int SND_SE_MONEY  		= SND_SE_CURSOR+1;
	static public final int SND_SE_WIN  		= SND_SE_MONEY+1;
	static public final int SND_SE_LOSE  		= SND_SE_WIN+1;
	static public final int SND_SE_PUSH  		= SND_SE_LOSE+1;
	static public final int SND_SE_BLACKJACK  	= SND_SE_PUSH+1;
	static public final int SND_SE_BUST  		= SND_SE_BLACKJACK+1;
	static public final int SND_SE_TURN  		= SND_SE_BUST+1;
	static public final int TRACK_BGM = 0;		// BGMチャンネル
	static public final int TRACK_SE = TRACK_BGM+1;	// SEチャンネル
	/**
	 * Two playback channels, one for BGM and one for effects.
	 */
	static public final int TRACK_MAX = TRACK_SE+1;	// チャンネル数
	// ミドレット毎にカスタマイズ優先的に修正
	static public final int SOFTKEY_1 = 0;
	static public final int SOFTKEY_2 = 1;
	/**
	 * Two soft keys, indexes 0 and 1.
	 */
	static public final int SOFTKEY_MAX = SOFTKEY_2+1;
	static public final int TXTLINE_SPACE = 2;

	static public final int TIPMAX_Y = 25;

	static public final int STAGE_MAX = 14;

	// ----------------------------------------------
	// モード状態
	// ----------------------------------------------
	static public final int MODE_START = 0;
	static public final int MODE_RULE = 1;
	static public final int MODE_OPTION = 2;
	static public final int MODE_EXIT = 3;
	static public final int MODE_SITE = 4;
	static public final int MODE_BANK = 5;
	/**
	 * Mode values run 0 to 5, while MODE_MAX is 4, the same value as MODE_SITE.
	 */
	static public final int MODE_MAX = 4;

	// ----------------------------------------------
	// クレジット上限
	// ----------------------------------------------
	static public final int CREDIT_MAX = 999999999;

	// ----------------------------------------------
	// 基本マクロ
	// ----------------------------------------------
	static public long getTotalMemory()
	{
		// 端末が利用可能なヒープメモリの値( Byteｓ )
		return  Runtime.getRuntime().totalMemory();	// ByteS
	}

	/**
	 * Free bytes within that current heap, not within the heap's maximum size.
	 */
	static public long getFreeMemory()
	{
		// 現在の端末のヒープメモリ空き値を保持( Byteｓ )
		return  Runtime.getRuntime().freeMemory();	// ByteS
	}

	/**
	 * Empty body: the call has no effect, but the caller still evaluates the string argument.
	 */
	static public void TRACE(String x)
	{
	}

	static public void MSG(String x)
	{
	}

	static public void RET(String x)
	{
	}

	/**
	 * Writes _str at debug level under the tag "MSG2" only when _val equals PRINT (0).
	 */
	static public void MSG2(int _val, String _str)
	{
		if(_val == Define.PRINT )
		{
			Log.d("MSG2", _str);
		}
	}

	/**
	 * Logs a lone newline under the tag "RET2", behind the same PRINT check.
	 */
	static public void RET2(int _val)
	{
		if(_val == Define.PRINT )
		{
			Log.d("RET2", "\n");
		}
	}

	/**
	 * Logs a newline, then the message; both inner calls repeat the check with the same value.
	 */
	static public void RETMSG2(int _val, String _str)
	{
		if(_val == Define.PRINT )
		{
			RET2(_val);
			MSG2(_val, _str);
		}
	}

	/**
	 * Fixed point to int by arithmetic shift: 768 >> 8 gives 3, and negatives round down, so -1
	 * gives -1.
	 */
	static public int _F2I(int value)
	{
		return (value>>_FPBIT_R);
	}

	/**
	 * Int to fixed point: 3 << 8 gives 768; inputs beyond about 8.3 million overflow the int.
	 */
	static public int _I2F(int value)
	{
		return (value<<_FPBIT_R);
	}

	/**
	 * Drops the fraction of a before multiplying and returns a plain int: _FM(640, 3) is (640 >>
	 * 8) * 3, which is 2 * 3 = 6.
	 */
	static public int _FM(int a, int b)
	{
		return _F2I(a)*(b);
	}

	/**
	 * Divides as integers first, then converts to fixed point: _FD(7, 2) is 3 << 8 = 768, losing
	 * the .5; b of 0 throws ArithmeticException.
	 */
	static public int _FD(int a, int b)
	{
		return _I2F(a/b);
	}

	/**
	 * Reads a signed byte as an unsigned 0 to 255 value.
	 */
	static public int BYTE_RIGHT(byte value)
	{
		int ret = value;
		// Negative bytes wrap up by 256: -1 becomes 255, -128 becomes 128, and 0 to 127 pass
		// through unchanged.
		if( ret < 0){ ret += 0x100;	}
		return ret;
	}
}
