/*
 * Gives native code access to Android system features through static methods that share one
 * Context and two Handlers stored by init. init must run first, on a thread with a Looper, because
 * the methods read m_context and the toast and dialog methods post their UI work to the handlers,
 * which run it on that thread. Dialog button presses and cancels are reported back to native code
 * as numeric results. The other methods cover app lookup, store and browser links, vibration, and
 * an adb-based debug check.
 */
package com.aldenex.apps.util;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.Toast;

import com.aldenex.apps.common.ProjectDefine;
import com.aldenex.apps.nativemodule.NativeMainModule;

public class MosAndroidSystem {
    /**
     * Set only by init; every method but isDeveloperDebugMode reads it, so calling them before
     * init fails with a null reference.
     */
    public static Context	m_context;
    public static Handler	m_toastHandler;
    public static Handler	m_dialogHandler;

    /**
     * True from a VibStart call until the next VibStop; it is not cleared when the vibration time
     * runs out on its own.
     */
    public static boolean	m_vibeState = false;

    /**
     * The no-argument Handler constructor binds each handler to the calling thread's Looper, so
     * posted toasts and dialogs later run on this thread.
     */
    public static void init( Context context ){
        m_context = context;
        m_toastHandler = new Handler();
        m_dialogHandler = new Handler();
    }

    /**
     * トーストを表示する関数(別スレッドからも呼び出し可能)
     * 引数1:表示するテキスト(UTF16)
     * 引数2:表示期間(0...SHORT 1...LONG)
     * 戻り値なし
     */
    public static void showToast(final String message, final int type) {
        m_toastHandler.post( new Runnable() {
            @Override
            public void run() {
                // Only 0 selects the short duration; any other value, such as 1 or 2, gives the
                // long one.
                int duration = (type == 0) ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
                Toast toast = Toast.makeText( m_context, message, duration );
                toast.show();
            }
        });
    }

    public static boolean isInstallAppli(String packageName){
        boolean install = false;
        final PackageManager pm = m_context.getPackageManager();
        try {
            // Succeeds only if the package is installed; a missing one throws
            // NameNotFoundException and install stays false.
            pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            install = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return install;
    }

    public static void toGooglePlay(String id){
        Uri uri = Uri.parse( "market://details?id=" + id );
        Intent i = new Intent( Intent.ACTION_VIEW, uri );
        m_context.startActivity( i );
    }

    public static void VibStart(int msec){
        // While a vibration started here is still flagged, further calls are ignored, so each
        // VibStart needs a VibStop before another can start.
        if( !m_vibeState ){
            Vibrator vibe = (Vibrator) m_context.getSystemService(Context.VIBRATOR_SERVICE);
            vibe.vibrate( msec );
            m_vibeState = true;
        }
    }

    public static void VibStop(){
        if( m_vibeState ){
            Vibrator vibe = (Vibrator) m_context.getSystemService(Context.VIBRATOR_SERVICE);
            vibe.cancel();
            m_vibeState = false;
        }
    }

    /**
     * Results sent to native code are 1 for select2 (positive button), 2 for select1 (negative)
     * and 3 for select3 (neutral); a null label leaves that button out.
     */
    public static void CallMsgDialog( final String title, final String message,
                                      final String select1, final String select2,
                                      final String select3 ){
        m_dialogHandler.post( new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(m_context );

                if( title != null ){
                    builder.setTitle( title );
                }
                if( message != null ){
                    builder.setMessage( message );
                }
                if( select2 != null ){
                    builder.setPositiveButton( select2,
                            new DialogInterface.OnClickListener() {
                                public void onClick( DialogInterface dialog, int which ) {
                                    NativeMainModule.nativeSetMessageResult(1);
                                }
                            }
                    );
                }
                if( select1 != null ){
                    builder.setNegativeButton( select1,
                            new DialogInterface.OnClickListener() {
                                public void onClick( DialogInterface dialog, int which ) {
                                    NativeMainModule.nativeSetMessageResult(2);
                                }
                            }
                    );
                }
                if( select3 != null ){
                    builder.setNeutralButton( select3,
                            new DialogInterface.OnClickListener() {
                                public void onClick( DialogInterface dialog, int which ) {
                                    NativeMainModule.nativeSetMessageResult(3);
                                }
                            }
                    );
                }
                // Cancelling with the back key also reports a result: 2, the same value select1
                // sends, when select2 equals this exact label, otherwise 1, including when select2
                // is null.
                if ( select2 != null) {
                    if( select2.equals( "アドオン購入" ) ) {
                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                NativeMainModule.nativeSetMessageResult(2);
                            }
                        });
                    }else{
                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                NativeMainModule.nativeSetMessageResult(1);
                            }
                        });
                    }
                }else{
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            NativeMainModule.nativeSetMessageResult(1);
                        }
                    });
                }

                final AlertDialog dialog = builder.create();

                dialog.show();

                // Applied after show; touches outside no longer dismiss the dialog, though the
                // back key still cancels it through the listener set above.
                dialog.setCanceledOnTouchOutside(false);
            }
        });
    }

    public static void launchBrowser(final String url) {
        // Any URI the parser accepts is passed on, and the system picks which app handles
        // ACTION_VIEW for it.
        Uri uri = Uri.parse(url);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        m_context.startActivity(i);
    }


    //------------------------------------------------------------------------------------------------
    // 開発者のデバッグモード判定
    //------------------------------------------------------------------------------------------------
    public static boolean isDeveloperDebugMode( Context context ) {
        // Debug builds always return false; in release builds the result follows the global
        // ADB_ENABLED setting, so a value of 1 gives true and 0 gives false.
        if (ProjectDefine.isReleaseBuild(context)) {
            // Production
            try {
                ContentResolver cr = context.getContentResolver();
                String packageName = context.getPackageName();
                context.getPackageManager().getApplicationInfo(packageName, 0);
                int adb_enabled = Settings.Global.getInt(cr, Settings.Global.ADB_ENABLED);
                return adb_enabled != 0;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            // Development
            return false;
        }
    }

}
