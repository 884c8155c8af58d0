/*
 * Keeps one process-wide stack of BaseDialog objects and creates dialogs by reflection from a
 * class or class name. Entries are added only by pushOneDialogView; dismissDialogView removes an
 * entry and closes that dialog, while popOneDialogView and popMultipleDialogView only remove
 * entries. The stack is created on the first push, so the other methods find it null before then
 * and do nothing, apart from getLastDialogView. The start methods never push the object they
 * build.
 */
package com.dornebex;

import android.content.Context;
import android.os.Bundle;

import com.dornebex.base.BaseDialog;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.SHLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Stack;

public class DialogViewManager {

    private Stack<BaseDialog> dialogStack ;
    /**
     * volatile, together with the double-checked lock below, so no thread sees a partly built
     * instance.
     */
    private static volatile DialogViewManager instance ;

    public static DialogViewManager getInstance() {
        if (instance == null) {
            synchronized (DialogViewManager.class) {
                if (instance == null) {
                    instance = new DialogViewManager();
                }
            }
        }
        return instance;
    }

    /**
     * 关闭所有Dialog
     */
    public void dismissAllDialogView(){
        if(dialogStack != null){
            SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{})+dialogStack.size());
            // Takes dialogs from the top one at a time; a null on top ends the loop, since
            // dismissDialogView ignores null and the stack would never shrink.
            while (dialogStack.size() > 0){
                BaseDialog dialog = getLastDialogView();
                if(dialog == null){
                    return;
                }
                dismissDialogView(dialog);
            }
        }
    }

    /**
     * 指定关闭一个窗口
     */
    public void dismissDialogView(BaseDialog dialog){
        if(dialogStack != null && dialogStack.size() > 0){
            if(dialog != null){
                SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{})+dialog.getClass().getName());
                // Removes the first equal entry wherever it sits in the stack, not only the top,
                // before closing the dialog.
                dialogStack.remove(dialog);
                dialog.dismissDiglogView();
            }
        }
    }

    /**
     * 当前栈内对话框数量
     */
    public int getDialogViewStackSize(){
        int size = 0;
        if(dialogStack != null ){
            SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{})+ dialogStack.size());
            size =  dialogStack.size();
        }

        return size;
    }
    /**
     * 获取最后Dialog
     */
    public BaseDialog getLastDialogView(){
        // Throws NullPointerException before the first push and NoSuchElementException on an empty
        // stack; callers here check the size first.
        return dialogStack.lastElement();
    }
    /**
     * push一个dialog
     */
    public void pushOneDialogView(BaseDialog dialog){
        if(dialogStack == null){
            dialogStack = new Stack<>();
        }
        dialogStack.push(dialog);
    }
    /**
     * 关闭多个Dialog
     */
    public void popMultipleDialogView(int dialogCount){
        if(dialogStack != null){
            SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + dialogStack.size());
            while (dialogCount > 0){
                // Removes the top only while the stack is larger than the remaining count, which
                // drops by one each pass: with 5 entries and count 2 it removes two, leaving 3;
                // with 2 entries and count 2 the first pass skips and the second removes one,
                // leaving 1.
                if(dialogStack.size() > dialogCount){
                    BaseDialog dialog = getLastDialogView();
                    if(dialog == null){
                        return;
                    }
                    popOneDialogView(dialog);
                }
                dialogCount--;
            }
        }
    }
    /**
     * 弹出一个Dialog
     */
    public void popOneDialogView(BaseDialog dialog){
        if(dialogStack != null && dialogStack.size() > 0){
            if(dialog != null ){
                SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{})+ dialog.getClass().getName());
                // Only the stack entry is dropped; the dialog itself is not dismissed here.
                dialogStack.remove(dialog);
            }

        }
    }

    /***
     * 启动显示dialog
     */
    public void startDialogView(Context context,Class aClass){
        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{})+ aClass);
        try {
            // Needs a public constructor taking a Context. Every reflection failure, including an
            // exception thrown inside that constructor and wrapped as InvocationTargetException,
            // is printed and swallowed. The new instance is not kept.
            Constructor newInstancStructure = aClass.getConstructor(Context.class);
            newInstancStructure.newInstance(context);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public void startDialogView(Context context,Class aClass,int type){
        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{})+ aClass);
        try {
            // As above, but needs a public (Context, int) constructor; type is passed through
            // unchanged.
            Constructor newInstancStructure = aClass.getConstructor(Context.class,int.class);
            newInstancStructure.newInstance(context,type);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public void startDialogView(Context context,Class aClass,Bundle args){
        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + aClass);
        try {
            // Needs a public (Context, Bundle) constructor; args is passed through as given.
            Constructor newInstancStructure = aClass.getConstructor(Context.class,Bundle.class);
            Object object = newInstancStructure.newInstance(context,args);
            SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{})+ object.getClass().getName());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }


    public BaseDialog startDialogViewFeedbackView(Context context,Class aClass){
        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + aClass);
        try {
            Constructor newInstancStructure = aClass.getConstructor(Context.class);
            Object object = newInstancStructure.newInstance(context);
            SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{})+ object.getClass().getName());
            // Returns null on any reflection failure. A class that is not a BaseDialog is still
            // constructed, then throws ClassCastException here, which is not caught.
            return (BaseDialog)object;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void startDialogViewWithViewName(Context context, String className){
        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{})+ className);
        try {

            // className must be fully qualified; an unknown name raises ClassNotFoundException,
            // which is printed and ignored.
            Class aClass = Class.forName(className);
            Constructor newInstancStructure = aClass.getConstructor(Context.class);
            Object object = newInstancStructure.newInstance(context);
            SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{})+ object.getClass().getName());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


}
