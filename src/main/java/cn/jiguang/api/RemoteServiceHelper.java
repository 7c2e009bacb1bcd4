/*
 * Routes typed preference reads and writes, plus bulk SPBuffer writes, to either a remote
 * preference store or local preferences. The choice is made on every call from ServiceManager's
 * remote-mode flag. Every method follows one pattern: outside remote mode it goes straight to
 * LocalPrefs, and in remote mode it calls RemotePrefs. A RemoteException is logged as a warning
 * and the operation is dropped, while a NullPointerException makes the call fall back to
 * LocalPrefs. The only shared state is the LOG_MESSAGES table, built once in the static
 * initializer.
 */
package cn.jiguang.api;

import android.content.Context;
import android.os.RemoteException;

import cn.jiguang.android.SPBuffer;
import cn.jiguang.core.service.ServiceManager;
import sdk.common.log.Logger;
import sdk.common.prefs.local.LocalPrefs;
import sdk.common.prefs.remote.RemotePrefs;

public class RemoteServiceHelper {
   /**
    * Holds the twelve decoded log strings. Entry 2 is the first argument of every Logger call
    * here, entry 3 is the warning text for remote failures, and entry 0 sits between key and value
    * in the debug messages.
    */
   private static final String[] LOG_MESSAGES;


   static {
      // Decodes the XOR-masked message strings in order.
      String[] encoded = new String[]{"", "", "", "", "", "", "", "", "", "", "", ""};
      // Sized to match the twelve encoded entries, so slot n receives the decoded form of
      // encoded[n].
      String[] messages = new String[12];

      for(int n = 0; n < encoded.length; ++n) {
         char[] chars = encoded[n].toCharArray();
         int length = chars.length;
         int index = 0;

         do {
            byte key;
            // Each character is XORed with one of five keys chosen by its position modulo 5, so
            // the key sequence repeats every five characters. For example, index 7 gives 7 % 5 = 2
            // and uses key 14. Applying the same XOR again restores the input.
            switch(index % 5) {
            case 0:
               key = 127;
               break;
            case 1:
               key = 95;
               break;
            case 2:
               key = 14;
               break;
            case 3:
               key = 18;
               break;
            default:
               key = 64;
            }

            chars[index] = (char)(chars[index] ^ key);
            ++index;
         } while(length > index);

         // Interning makes each decoded message share the canonical String instance for its
         // content.
         messages[n] = (new String(chars)).intern();
      }

      LOG_MESSAGES = messages;
   }

   public static void uploadBuffer(Context context, SPBuffer buffer) {
      try {
         // The mode is queried on each call rather than cached, so a change of mode takes effect
         // on the next read or write.
         if(!ServiceManager.getInstance().isRemoteMode()) {
            LocalPrefs.apply(context, buffer);
            return;
         }

         RemotePrefs.apply(buffer);
      } catch (RemoteException e) {
         // A failed remote write is only logged, and nothing is stored locally, unlike the
         // NullPointerException path below.
         Logger.warn(LOG_MESSAGES[2], LOG_MESSAGES[3]);
         return;
      } catch (NullPointerException e) {
         // Any NullPointerException thrown inside the try, whether from reaching ServiceManager or
         // from RemotePrefs, is handled as if the remote store were unavailable. The buffer is
         // logged and then applied locally instead.
         Logger.debug(LOG_MESSAGES[2], (new StringBuilder(LOG_MESSAGES[6])).append(buffer.toString()).toString());
         LocalPrefs.apply(context, buffer);
      }
   }

   public static void putBoolean(Context context, String key, boolean value) {
      try {
         if(!ServiceManager.getInstance().isRemoteMode()) {
            LocalPrefs.putBoolean(context, key, value);
            return;
         }

         RemotePrefs.putBoolean(key, value);
      } catch (RemoteException e) {
         Logger.warn(LOG_MESSAGES[2], LOG_MESSAGES[3]);
         return;
      } catch (NullPointerException e) {
         // This uses the same fallback as uploadBuffer: the write is logged with its key and
         // value, then repeated against LocalPrefs.
         Logger.debug(LOG_MESSAGES[2], (new StringBuilder(LOG_MESSAGES[8])).append(key).append(LOG_MESSAGES[0]).append(value).toString());
         LocalPrefs.putBoolean(context, key, value);
      }
   }

   public static void putInt(Context context, String key, int value) {
      try {
         if(!ServiceManager.getInstance().isRemoteMode()) {
            LocalPrefs.putInt(context, key, value);
            return;
         }

         RemotePrefs.putInt(key, value);
      } catch (RemoteException e) {
         Logger.warn(LOG_MESSAGES[2], LOG_MESSAGES[3]);
         return;
      } catch (NullPointerException e) {
         Logger.debug(LOG_MESSAGES[2], (new StringBuilder(LOG_MESSAGES[4])).append(key).append(LOG_MESSAGES[0]).append(value).toString());
         LocalPrefs.putInt(context, key, value);
      }
   }

   public static void putLong(Context context, String key, long value) {
      try {
         if(!ServiceManager.getInstance().isRemoteMode()) {
            LocalPrefs.putLong(context, key, value);
            return;
         }

         RemotePrefs.putLong(key, value);
      } catch (RemoteException e) {
         Logger.warn(LOG_MESSAGES[2], LOG_MESSAGES[3]);
         return;
      } catch (NullPointerException e) {
         Logger.debug(LOG_MESSAGES[2], (new StringBuilder(LOG_MESSAGES[1])).append(key).append(LOG_MESSAGES[0]).append(value).toString());
         LocalPrefs.putLong(context, key, value);
      }
   }

   public static void putString(Context context, String key, String value) {
      try {
         if(!ServiceManager.getInstance().isRemoteMode()) {
            LocalPrefs.putString(context, key, value);
            return;
         }

         RemotePrefs.putString(key, value);
      } catch (RemoteException e) {
         Logger.warn(LOG_MESSAGES[2], LOG_MESSAGES[3]);
         return;
      } catch (NullPointerException e) {
         Logger.debug(LOG_MESSAGES[2], (new StringBuilder(LOG_MESSAGES[7])).append(key).append(LOG_MESSAGES[0]).append(value).toString());
         LocalPrefs.putString(context, key, value);
      }
   }

   public static boolean getBoolean(Context context, String key, boolean defaultValue) {
      try {
         if(ServiceManager.getInstance().isRemoteMode()) {
            // Reassigning defaultValue only after RemotePrefs returns means the catch blocks still
            // see the caller's original default if the remote call throws.
            defaultValue = RemotePrefs.getBoolean(key, defaultValue);
            return defaultValue;
         }

         return LocalPrefs.getBoolean(context, key, defaultValue);
      } catch (RemoteException e) {
         Logger.warn(LOG_MESSAGES[2], LOG_MESSAGES[3]);
         // On a remote failure the caller's default is returned unchanged, and local storage is
         // not consulted.
         return defaultValue;
      } catch (NullPointerException e) {
         // The local lookup runs before logging, so the debug message shows the value that is
         // actually returned.
         defaultValue = LocalPrefs.getBoolean(context, key, defaultValue);
         Logger.debug(LOG_MESSAGES[2], (new StringBuilder(LOG_MESSAGES[9])).append(key).append(LOG_MESSAGES[0]).append(defaultValue).toString());
         return defaultValue;
      }
   }

   public static int getInt(Context context, String key, int defaultValue) {
      try {
         if(ServiceManager.getInstance().isRemoteMode()) {
            defaultValue = RemotePrefs.getInt(key, defaultValue);
            return defaultValue;
         }

         return LocalPrefs.getInt(context, key, defaultValue);
      } catch (RemoteException e) {
         Logger.warn(LOG_MESSAGES[2], LOG_MESSAGES[3]);
         return defaultValue;
      } catch (NullPointerException e) {
         defaultValue = LocalPrefs.getInt(context, key, defaultValue);
         Logger.debug(LOG_MESSAGES[2], (new StringBuilder(LOG_MESSAGES[11])).append(key).append(LOG_MESSAGES[0]).append(defaultValue).toString());
         return defaultValue;
      }
   }

   public static long getLong(Context context, String key, long defaultValue) {
      try {
         if(ServiceManager.getInstance().isRemoteMode()) {
            defaultValue = RemotePrefs.getLong(key, defaultValue);
            return defaultValue;
         }

         return LocalPrefs.getLong(context, key, defaultValue);
      } catch (RemoteException e) {
         Logger.warn(LOG_MESSAGES[2], LOG_MESSAGES[3]);
         return defaultValue;
      } catch (NullPointerException e) {
         defaultValue = LocalPrefs.getLong(context, key, defaultValue);
         Logger.debug(LOG_MESSAGES[2], (new StringBuilder(LOG_MESSAGES[10])).append(key).append(LOG_MESSAGES[0]).append(defaultValue).toString());
         return defaultValue;
      }
   }

   public static String getString(Context context, String key, String defaultValue) {
      try {
         if(ServiceManager.getInstance().isRemoteMode()) {
            defaultValue = RemotePrefs.getString(key, defaultValue);
            return defaultValue;
         }

         return LocalPrefs.getString(context, key, defaultValue);
      } catch (RemoteException e) {
         Logger.warn(LOG_MESSAGES[2], LOG_MESSAGES[3]);
         return defaultValue;
      } catch (NullPointerException e) {
         // Unlike the other getters, this one stores the local result in a new variable and leaves
         // defaultValue untouched. The value returned is the same either way.
         String value = LocalPrefs.getString(context, key, defaultValue);
         Logger.debug(LOG_MESSAGES[2], (new StringBuilder(LOG_MESSAGES[5])).append(key).append(LOG_MESSAGES[0]).append(value).toString());
         return value;
      }
   }
}
