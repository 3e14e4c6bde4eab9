/*
 * Lua function "getFreeStorage" returns the available space on external storage in KiB as one
 * integer. It returns 0 when external storage is not mounted.
 */
package com.pribelix.mobile.jwwsy;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.io.File;

public class GetFreeStorageFunction implements NamedJavaFunction {
    /**
     * 用来获取内置SD卡的可用空间
     */
    private long getFreeStorage() {
        // This stays 0 when the mount check fails, and that 0 is what Lua receives.
        long internalMemSize = 0;
        long blocks = 0;
        long blockSize = 0;
        // 判断SDCard是否存在
        boolean sdCardExist = isSDCardEnableByEnvironment();
        if (sdCardExist) {
            // 得到当前外部存储设备的目录
            File sdCardDir = Environment.getExternalStorageDirectory();
            // SDCard剩余空间
            StatFs fs = new StatFs(sdCardDir.getAbsolutePath());
            // From API 18 the long getters are used; older levels use the int versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) { // 适配18以上block过时的问题
                blocks = fs.getAvailableBlocksLong();
                blockSize = fs.getBlockSizeLong();
            } else {
                blocks = fs.getAvailableBlocks();
                blockSize = fs.getBlockSize();
            }
            // Worked example: 1,000,000 free blocks of 4096 bytes give 4,096,000,000 bytes, and
            // dividing by 1024 gives 4,000,000 KiB.
            internalMemSize = (blockSize * blocks) / 1024;
        }
        return internalMemSize;
    }

    /**
     * 根据手机内置SD卡的状态来判断内置SD卡是否存在
     */
    private static boolean isSDCardEnableByEnvironment() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getName() {
        return "getFreeStorage";
    }

    @Override
    public int invoke(LuaState luaState) {
        // The narrowing cast keeps only the low 32 bits, so sizes above Integer.MAX_VALUE KiB
        // would come out wrong or negative.
        int freeStorage = (int) getFreeStorage();
        luaState.pushInteger(freeStorage);
        return 1;
    }
}
