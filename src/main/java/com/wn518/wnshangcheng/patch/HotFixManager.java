/*
 * Applies code patches at runtime by merging patch jars into the app's class loader. The
 * constructor creates a patch folder and an optimized-dex folder under the app files dir. It then
 * deletes any jar whose MD5 no longer matches the value recorded in the "fixbug" preferences. At
 * startup applyForVersion decides what happens: a matching version code reloads every stored jar,
 * while a different one wipes the patches and the preferences. addPatch copies a new jar in,
 * renames it to its MD5, loads it and records that MD5 under the file name. Loading takes one of
 * three reflection paths, and each places patch entries ahead of the app's own so patched classes
 * are found first.
 */
package com.wn518.wnshangcheng.patch;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * fix bug核心类
 *
 */
public class HotFixManager {

    private static final String TAG = "FixBugManage";

    // 补丁包文件夹名
    private static final String PATCHS_DIR_NAME = "patchs";
    // 优化后dex文件夹名
    private static final String OPT_DIR_NAME = "patchsopt";
    private static final String JAR_SUFFIX = ".jar";
    private static final String PREFS_NAME = "fixbug";
    private static final String VERSION_CODE_KEY = "versionCode";

    private File patchDir; // 补丁包文件夹
    public Context context;
    private File optDir; // 优化后dex文件夹

    /**
     * 构造初始化文件目录
     */
    public HotFixManager(Context context) {
        this.context = context;
        this.setPatchDir(new File(getPatchRootDir(), PATCHS_DIR_NAME));
        this.optDir = new File(getPatchRootDir(), OPT_DIR_NAME);
        ensureDirs();
        removeInvalidPatches();
    }

    /**
     * 移除无效补丁包
     */
    public void removeInvalidPatches() {

        if (!getPatchDir().exists() || !getPatchDir().isDirectory()) {
            return;
        }

        File[] patchFiles = getPatchDir().listFiles();

        for (int i = 0; i < patchFiles.length; i++) {
            // For "x.jar", lastIndexOf gives 1 and length minus 4 is also 1, so the file is
            // checked. For "x.dex", lastIndexOf gives -1 against 1, so the file is skipped.
            if (patchFiles[i].getName().lastIndexOf(JAR_SUFFIX) != patchFiles[i].getName().length() - 4)
                continue;
            try {
                String md5 = fileMd5(patchFiles[i].getAbsolutePath());
                String md5Value = context.getSharedPreferences(PREFS_NAME,
                        Context.MODE_PRIVATE).getString(patchFiles[i].getName(), null);
                // addPatch stores the file name without ".jar", and that name is the copy's MD5.
                // For "<md5>.jar" the stored value is "<md5>", which is compared with the hash
                // computed now.
                if (md5Value != null && md5 != null && !md5Value.equals(md5)) {
                    patchFiles[i].delete();
                } else if (md5Value == null || md5 == null) {
                    patchFiles[i].delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                patchFiles[i].delete();
            }
        }

    }

    /**
     * 补丁包是否已存在
     */
    public boolean hasPatch(String jarName) {
        // The suffix is added here, so pass the bare name, for example the MD5.
        File file = new File(getPatchDir(), jarName + JAR_SUFFIX);
        return file.exists();
    }

    /**
     * 读取文件
     */

    private byte[] readStream(InputStream inStream) throws IOException {

        // Reads the whole stream into memory in 1024-byte chunks, then closes the input stream.
        byte[] buffer = new byte[1024];

        int len = -1;

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();

        while ((len = inStream.read(buffer, 0, buffer.length)) > 0) {
            outStream.write(buffer, 0, len);
        }
        outStream.flush();
        inStream.close();
        byte[] data = outStream.toByteArray();

        outStream.close();

        return data;
    }

    private byte[] readFileBytes(String path) throws IOException {
        return readStream(new FileInputStream(path));
    }

    /**
     * BigInteger.toString(16) drops leading zeros, so a digest whose first byte is 0x00 yields
     * fewer than 32 characters. Md5FileCopier uses the same formatting, so the stored and
     * recomputed values compare equal.
     */
    private String md5Hex(byte[] bytes) throws NoSuchAlgorithmException {
        if (bytes == null) {
            return null;
        }

        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(bytes, 0, bytes.length);
        return (new BigInteger(1, digest.digest()).toString(16));
    }

    /**
     * 返回文件MD5值
     */
    private String fileMd5(String path) throws IOException,
            NoSuchAlgorithmException {

        byte[] bytes = readFileBytes(path);

        if (bytes == null) {
            return null;
        }

        return md5Hex(bytes);
    }

    /**
     * 检测versionCode是否改变
     */
    public void applyForVersion(String versionCode) throws FixBugException {
        try {

            SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
            String localVersionCode = sp.getString(VERSION_CODE_KEY, null);
            if (localVersionCode != null
                    && localVersionCode.equalsIgnoreCase(versionCode)) {
                reloadPatches(); // reload
            } else {
                ensureDirs();
                deleteAllPatchFiles();
                sp.edit().clear().putString(VERSION_CODE_KEY, versionCode)
                        .commit();
            }
        } catch (IllegalAccessException e) {
            throw new FixBugException("IllegalAccessException", e);
        } catch (NoSuchFieldException e) {
            throw new FixBugException("NoSuchFieldException", e);
        } catch (ClassNotFoundException e) {
            throw new FixBugException("ClassNotFoundException", e);
        } catch (NoSuchMethodException e) {
            throw new FixBugException("NoSuchMethodException", e);
        } catch (InvocationTargetException e) {
            throw new FixBugException("InvocationTargetException", e);
        } catch (InstantiationException e) {
            throw new FixBugException("InstantiationException", e);
        } catch (Exception e) {
            throw new FixBugException(e);
        }

    }

    /**
     * 重新加载补丁包文件夹下的补丁
     */
    private void reloadPatches() throws IllegalAccessException,
            NoSuchFieldException, ClassNotFoundException,
            NoSuchMethodException, InvocationTargetException,
            InstantiationException {
        // A missing folder is recreated and nothing is loaded.
        if (!getPatchDir().exists() || !getPatchDir().isDirectory()) {
            ensureDirs();
            return;
        }

        File[] patchFiles = getPatchDir().listFiles();

        for (int i = 0; i < patchFiles.length; i++) {
            if (patchFiles[i].getName().lastIndexOf(JAR_SUFFIX) != patchFiles[i].getName().length() - 4)
                continue;
            // The file name is passed as jarName, and the Lex path uses it to name the optimized
            // output.
            loadPatch(patchFiles[i].getAbsolutePath(), patchFiles[i].getName());
        }

    }

    /**
     * 确认存在目录
     */
    private void ensureDirs() {
        if (!getPatchDir().exists()) {
            getPatchDir().mkdirs();
        }
        if (!optDir.exists()) {
            optDir.mkdirs();
        }
    }

    private File getPatchRootDir() {
        return context.getFilesDir();
    }

    /**
     * 加载补丁文件
     */
    private void loadPatch(String patchPath, String jarName)
            throws IllegalAccessException, NoSuchFieldException,
            ClassNotFoundException, NoSuchMethodException,
            InstantiationException, InvocationTargetException {
        // The checks run in this order: LexClassLoader, then BaseDexClassLoader, which exists from
        // API level 14. The legacy field layout is used when neither class is found.
        if (hasLexClassLoader()) {
            logError("hasLexClassLoader");
            injectLex(context, patchPath, optDir.getAbsolutePath(), jarName);
        } else if (hasDexClassLoader()) {
            logError("hasDexClassLoader");
            injectDex(patchPath, optDir.getAbsolutePath());
        } else {
            logError("injectBelowApiLevel14");
            injectLegacy(patchPath, optDir.getAbsolutePath());
        }
    }

    /**
     * Loads the patch in its own DexClassLoader and reads that loader's pathList.dexElements.
     * Patch elements are placed before the host's, and the merged array is written back into the
     * host pathList. Lookup walks dexElements in order, so a class in both is served from the
     * patch, but only if that class has not already been loaded.
     */
    public static void injectDex(String dexPath, String optimizedDirectory)
            throws NoSuchFieldException, IllegalAccessException,
            ClassNotFoundException {

        DexClassLoader dexClassLoader = new DexClassLoader(dexPath,
                optimizedDirectory, dexPath, getPathClassLoader());

        Object bunlePathList = getPathList(dexClassLoader);
        Object bundleDexElements = getDexElements(bunlePathList);

        Object hostPathList = getPathList(getPathClassLoader());
        Object hostDexElements = getDexElements(hostPathList);

        Object dexElements = concatArrays(bundleDexElements, hostDexElements);

        Object targetObject = getPathList(getPathClassLoader());
        Class<?> targetClass = targetObject.getClass();
        setField(targetObject, targetClass, "dexElements", dexElements);

    }

    /**
     * The pre-14 PathClassLoader keeps parallel arrays mPaths, mFiles, mZips and mDexs. Each one
     * gets the patch's entry at index 0, so the arrays stay aligned by index.
     */
    private void injectLegacy(String dexPath, String optimizedDirectory)
            throws NoSuchFieldException, IllegalAccessException {

        Class<PathClassLoader> targetClass = PathClassLoader.class;
        PathClassLoader targetObject = (PathClassLoader) context
                .getClassLoader();

        DexClassLoader dexClassLoader = new DexClassLoader(dexPath,
                optimizedDirectory, dexPath, context.getClassLoader());

        // DexClassLoader holds the patch path as one string, mRawDexPath, so it is prepended
        // rather than concatenated.
        setField(targetObject, targetClass, "mPaths", prependElement(
                getField(targetObject, PathClassLoader.class, "mPaths"),
                getField(dexClassLoader, DexClassLoader.class, "mRawDexPath")));

        setField(targetObject, PathClassLoader.class, "mFiles", concatArrays(
                getField(dexClassLoader, DexClassLoader.class, "mFiles"),
                getField(targetObject, PathClassLoader.class, "mFiles")));

        setField(targetObject, PathClassLoader.class, "mZips", concatArrays(
                getField(dexClassLoader, DexClassLoader.class, "mZips"),
                getField(targetObject, PathClassLoader.class, "mZips")));

        setField(targetObject, PathClassLoader.class, "mDexs", concatArrays(
                getField(dexClassLoader, DexClassLoader.class, "mDexs"),
                getField(targetObject, PathClassLoader.class, "mDexs")));
    }

    private static void logError(String message) {
        Log.e(TAG, message);
    }

    /**
     * Uses the LexClassLoader layout: the patch's path, file, zip and dex entries are placed ahead
     * of the host's mPaths, mFiles, mZips and mLexs. fixFile replaces every dot-extension with
     * ".lex", so "abc.jar" becomes "abc.lex".
     */
    private static void injectLex(Context context, String patchDexPath,
                                  String optimizedDirectory, String jarName) throws ClassNotFoundException,
            NoSuchMethodException, IllegalAccessException,
            InvocationTargetException, InstantiationException,
            NoSuchFieldException {

        PathClassLoader targetObject = (PathClassLoader) context
                .getClassLoader();

        String fixFile = (new File(patchDexPath).getName())
                .replaceAll("\\.[a-zA-Z0-9]+", ".lex");

        Class<?> targetClass = Class.forName("dalvik.system.LexClassLoader");

        Constructor<?> constructor = targetClass.getConstructor(String.class,
                String.class, String.class, ClassLoader.class);
        Object patchDex = constructor.newInstance(optimizedDirectory
                        + File.separator + jarName, optimizedDirectory, patchDexPath,
                targetObject);

        constructor = targetClass.getConstructor(String.class, String.class,
                String.class, ClassLoader.class);
        Object oatDex = constructor.newInstance(
                context.getDir("dex", 0).getAbsolutePath() + File.separator
                        + fixFile, context.getDir("dex", 0).getAbsolutePath(),
                patchDexPath, targetObject);

        setField(
                targetObject,
                PathClassLoader.class,
                "mPaths",
                prependElement(
                        getField(targetObject, PathClassLoader.class, "mPaths"),
                        getField(patchDex, targetClass, "mRawDexPath")));

        setField(
                targetObject,
                PathClassLoader.class,
                "mFiles",
                concatArrays(
                        getField(patchDex, targetClass, "mFiles"),
                        getField(targetObject, PathClassLoader.class, "mFiles")));

        setField(
                targetObject,
                PathClassLoader.class,
                "mZips",
                concatArrays(
                        getField(patchDex, targetClass, "mZips"),
                        getField(targetObject, PathClassLoader.class, "mZips")));

        // The patch loader's mDexs array is merged into the host's mLexs field.
        setField(
                targetObject,
                PathClassLoader.class,
                "mLexs",
                concatArrays(
                        getField(patchDex, targetClass, "mDexs"),
                        getField(targetObject, PathClassLoader.class, "mLexs")));
    }

    /**
     * 添加补丁包
     */
    public void addPatch(String newPatchPath) throws FixBugException {

        try {
            File newPatch = new File(newPatchPath);
            if (newPatch != null && !newPatch.exists()) {
                throw new FixBugException("FileNotFoundException",
                        new FileNotFoundException("file path:" + newPatchPath));
            }
            String patchFileName = newPatch.getName();
            // The temporary name is "<name>_<millis>". Md5FileCopier then renames it to
            // "<md5>.jar" in the patch folder.
            File patch = new File(getPatchDir(), patchFileName + "_"
                    + System.currentTimeMillis());
            // 拷贝到补丁包文件夹下并根据文件md5命名
            patch = Md5FileCopier.copyAndRenameByMd5(patch, newPatch,
                    JAR_SUFFIX);
            loadPatch(patch.getAbsolutePath(), patch.getName());
            // Stores key "<md5>.jar" with value "<md5>", the value removeInvalidPatches later
            // checks against a recomputed hash.
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putString(patch.getName(),
                            patch.getName().substring(0, patch.getName().lastIndexOf(JAR_SUFFIX)))
                    .apply();
        } catch (IllegalAccessException e) {
            throw new FixBugException("IllegalAccessException", e);
        } catch (NoSuchFieldException e) {
            throw new FixBugException("NoSuchFieldException", e);
        } catch (ClassNotFoundException e) {
            throw new FixBugException("ClassNotFoundException", e);
        } catch (NoSuchMethodException e) {
            throw new FixBugException("NoSuchMethodException", e);
        } catch (InstantiationException e) {
            throw new FixBugException("InstantiationException", e);
        } catch (InvocationTargetException e) {
            throw new FixBugException("InvocationTargetException", e);
        } catch (Exception e) {
            throw new FixBugException(e);
        }
    }

    /**
     * 清除所有补丁包
     */
    public void clearPatches() {
        try {
            deleteAllPatchFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 删除所有文件
     */
    private void deleteAllPatchFiles() {
        if (getPatchDir() != null && getPatchDir().exists()
                && getPatchDir().isDirectory()) {
            File[] patchFiles = getPatchDir().listFiles();

            for (int i = 0; i < patchFiles.length; i++) {
                if (patchFiles[i].getName().lastIndexOf(JAR_SUFFIX) != patchFiles[i]
                        .getName().length() - 4)
                    continue;
                patchFiles[i].delete();
            }
        }
        if (optDir != null && optDir.exists() && optDir.isDirectory()) {
            File[] optFiles = optDir.listFiles();
            for (int i = 0; i < optFiles.length; i++) {
                optFiles[i].delete();
            }
        }
    }

    private boolean hasLexClassLoader() {
        boolean hasLexClassLoader = true;
        try {
            Class.forName("dalvik.system.LexClassLoader");
        } catch (ClassNotFoundException e) {
            hasLexClassLoader = false;
        }
        return hasLexClassLoader;
    }

    private boolean hasDexClassLoader() {
        boolean hasDexClassLoader = true;
        try {
            Class.forName("dalvik.system.BaseDexClassLoader");
        } catch (ClassNotFoundException e) {
            hasDexClassLoader = false;
        }
        return hasDexClassLoader;
    }

    /**
     * Builds a new array of the same component type with the element at index 0. For example,
     * ["a","b"] plus "p" gives ["p","a","b"].
     */
    private static Object prependElement(Object array, Object element) {
        Class<?> localClass = array.getClass().getComponentType();

        int arrayLength = Array.getLength(array);
        int newLength = arrayLength + 1;
        Object result = Array.newInstance(localClass, newLength);
        Array.set(result, 0, element);
        for (int i = 1; i < newLength; i++) {
            Array.set(result, i, Array.get(array, i - 1));
        }
        return result;
    }

    /**
     * The component type comes from the first array, so the second array's elements must fit it or
     * Array.set throws. For example, lengths 1 and 3 give 4 slots: index 0 from array, and 1 to 3
     * from appendedArray at i minus 1.
     */
    private static Object concatArrays(Object array, Object appendedArray) {
        Class<?> localClass = array.getClass().getComponentType();
        int arrayLength = Array.getLength(array);
        int appendedArrayLength = Array.getLength(appendedArray);
        int newLength = arrayLength + appendedArrayLength;
        Object result = Array.newInstance(localClass, newLength);
        for (int i = 0; i < newLength; i++) {
            if (i < arrayLength) {
                Array.set(result, i, Array.get(array, i));
            } else {
                Array.set(result, i, Array.get(appendedArray, i - arrayLength));
            }
        }
        return result;
    }

    /**
     * Uses the loader that loaded this class. The cast throws ClassCastException if that loader is
     * not a PathClassLoader.
     */
    private static PathClassLoader getPathClassLoader() {
        return (PathClassLoader) HotFixManager.class.getClassLoader();
    }

    /**
     * getDeclaredField only looks at the runtime class of pathList itself, not its superclasses.
     */
    private static Object getDexElements(Object paramObject)
            throws IllegalArgumentException, NoSuchFieldException,
            IllegalAccessException {
        return getField(paramObject, paramObject.getClass(), "dexElements");
    }

    /**
     * The field is read through BaseDexClassLoader, where it is declared, so the same call works
     * for both DexClassLoader and PathClassLoader instances.
     */
    private static Object getPathList(Object baseDexClassLoader)
            throws IllegalArgumentException, NoSuchFieldException,
            IllegalAccessException, ClassNotFoundException {
        return getField(baseDexClassLoader,
                Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
    }

    /**
     * getDeclaredField does not search superclasses, so callers must pass the class that declares
     * the field.
     */
    private static Object getField(Object obj, Class<?> cl, String field)
            throws NoSuchFieldException, IllegalArgumentException,
            IllegalAccessException {

        Field localField = cl.getDeclaredField(field);
        localField.setAccessible(true);
        return localField.get(obj);
    }

    private static void setField(Object obj, Class<?> cl, String field,
                                 Object value) throws NoSuchFieldException, IllegalArgumentException,
            IllegalAccessException {

        Field localField = cl.getDeclaredField(field);
        localField.setAccessible(true);
        localField.set(obj, value);
    }

    public File getPatchDir() {
        return patchDir;
    }

    public void setPatchDir(File patchDir) {
        this.patchDir = patchDir;
    }

}
