package com.dornebex;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.SHLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtils {
   public static final String checkedPermission;
   private static final String[] permissionNames;
   private static String[] dangerPermissions;

   static {
      StringDecryptor.decrypt(new byte[]{}, new byte[]{});
      StringDecryptor.decrypt(new byte[]{}, new byte[]{});
      checkedPermission = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
      StringDecryptor.decrypt(new byte[]{}, new byte[]{});
      StringDecryptor.decrypt(new byte[]{}, new byte[]{});
      StringDecryptor.decrypt(new byte[]{}, new byte[]{});
      StringDecryptor.decrypt(new byte[]{}, new byte[]{});
      StringDecryptor.decrypt(new byte[]{}, new byte[]{});
      StringDecryptor.decrypt(new byte[]{}, new byte[]{});
      permissionNames = new String[]{};
      dangerPermissions = new String[]{};
   }

   private static boolean isDangerousPermission( String permission) {
      List<String> dangerList = Arrays.asList(dangerPermissions);
      return dangerList.contains(permission);
   }

   private static String[] getRequestedPermissions( Context context) {
      PackageManager packageManager = context.getPackageManager();
      String[] result = new String[0];

      try {
         PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
         String[] requested = packageInfo.requestedPermissions;
         if (requested == null) {
            return result;
         }

         result = new String[requested.length];

         for(int i = 0; i < requested.length; ++i) {
            result[i] = requested[i];
         }
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
      }

      return result;
   }

   // Calls the given method reflectively on a helper class whose name is resolved at runtime
   public static int checkSelfPermission( Activity activity,  String permission,  String methodName) {
      Object result = null;

      try {
         Class helperClass = Class.forName(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
         Object instance = helperClass.newInstance();
         Method method = helperClass.getMethod(methodName,  Context.class,  String.class);
         result = method.invoke(instance, activity, permission);
      } catch (IllegalAccessException e) {
         e.printStackTrace();
      } catch (InvocationTargetException e) {
         e.printStackTrace();
      } catch (NoSuchMethodException e) {
         e.printStackTrace();
      } catch (InstantiationException e) {
         e.printStackTrace();
      } catch (ClassNotFoundException e) {
         e.printStackTrace();
      }

      return Integer.valueOf(result.toString());
   }

   public static void closeAndroidPDialog() {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
         try {
            Class.forName(StringDecryptor.decrypt(new byte[]{}, new byte[]{})).getDeclaredConstructor(String.class).setAccessible(true);
         } catch (Exception e) {
            e.printStackTrace();
         }

         try {
            Class targetClass = Class.forName(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            Method declaredMethod = targetClass.getDeclaredMethod(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            declaredMethod.setAccessible(true);
            Object instance = declaredMethod.invoke(null);
            Field declaredField = targetClass.getDeclaredField(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            declaredField.setAccessible(true);
            declaredField.setBoolean(instance, true);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   public static String[] getDangerPermissions( Context context) {
      String[] requested = getRequestedPermissions(context);
      ArrayList<String> dangerList = new ArrayList<>();

      for(int i = 0; i < requested.length; ++i) {
         if (isDangerousPermission(requested[i])) {
            dangerList.add(requested[i]);
         }
      }

      return dangerList.toArray(new String[dangerList.size()]);
   }

   public static List<PermissionInfo> getPermissionInfo( Context context) {
      ArrayList<PermissionInfo> infoList = new ArrayList<>();
      PackageManager packageManager = context.getPackageManager();

      try {
         PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
         String[] requested = packageInfo.requestedPermissions;
         if (requested == null) {
            return infoList;
         }

         int length = requested.length;

         for(int i = 0; i < length; ++i) {
            String permission = requested[i];

            try {
               PermissionInfo permissionInfo = context.getPackageManager().getPermissionInfo(permission, 0);
               infoList.add(permissionInfo);
            } catch (PackageManager.NameNotFoundException e) {
               e.printStackTrace();
            }
         }
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
      }

      return infoList;
   }

   public static boolean hasAllPermissionsGranted( int[] grantResults) {
      int length = grantResults.length;

      for(int i = 0; i < length; ++i) {
         int result = grantResults[i];
         if (result == PackageManager.PERMISSION_DENIED) {
            return false;
         }
      }

      return true;
   }

   public static void requestPermission( Activity activity, int index) {
      if (!PermissionPrefs.getBoolean(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
         PermissionPrefs.putBoolean(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{}), true);
         if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permission = permissionNames[index];

            try {
               int status = checkSelfPermission(activity, permission, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
               if (status != PackageManager.PERMISSION_GRANTED) {
                  SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                  if (shouldShowRequestPermissionRationale(activity, permission, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
                     SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                     String methodName = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
                     requestPermissions(activity, new String[]{permission}, index, methodName);
                  } else {
                     String methodName = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
                     requestPermissions(activity, new String[]{permission}, index, methodName);
                  }
               } else {
                  SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
               }
            } catch (RuntimeException e) {
               SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + e.getMessage());
            }
         }

      }
   }

   public static void requestPermission( Activity activity,  String[] permissions) {
      if (!PermissionPrefs.getBoolean(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
         PermissionPrefs.putBoolean(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{}), true);
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.getPackageManager().checkPermission(checkedPermission, activity.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(permissions, 0);
         }

      }
   }

   // Calls the given method reflectively on a helper class whose name is resolved at runtime
   public static void requestPermissions( Activity activity,  String[] permissions, int requestCode, String methodName) {
      try {
         Class helperClass = Class.forName(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
         Object instance = helperClass.newInstance();
         Method method = helperClass.getMethod(methodName,  Activity.class,  String[].class,  int.class);
         method.invoke(instance, activity, permissions, requestCode);
      } catch (IllegalAccessException e) {
         e.printStackTrace();
      } catch (InvocationTargetException e) {
         e.printStackTrace();
      } catch (NoSuchMethodException e) {
         e.printStackTrace();
      } catch (InstantiationException e) {
         e.printStackTrace();
      } catch (ClassNotFoundException e) {
         e.printStackTrace();
      }

   }

   // Calls the given method reflectively on a helper class whose name is resolved at runtime
   public static boolean shouldShowRequestPermissionRationale( Activity activity,  String permission,  String methodName) {
      Object result = null;

      try {
         Class helperClass = Class.forName(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
         Object instance = helperClass.newInstance();
         Method method = helperClass.getMethod(methodName,  Activity.class,  String.class);
         result = method.invoke(instance, activity, permission);
      } catch (IllegalAccessException e) {
         e.printStackTrace();
      } catch (InvocationTargetException e) {
         e.printStackTrace();
      } catch (NoSuchMethodException e) {
         e.printStackTrace();
      } catch (InstantiationException e) {
         e.printStackTrace();
      } catch (ClassNotFoundException e) {
         e.printStackTrace();
      }

      return Boolean.parseBoolean(result.toString());
   }
}
