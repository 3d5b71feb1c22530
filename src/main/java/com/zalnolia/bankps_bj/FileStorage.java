package com.zalnolia.bankps_bj;

import android.app.Activity;
import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileStorage {

    public final static void writeFile(Activity parent, String fname, byte [] buffer)
        { 
        try { 
            FileOutputStream fileout = parent.openFileOutput(fname, Context.MODE_PRIVATE); 
            fileout.write(new byte[0]); 
            fileout.write(buffer); 
            fileout.flush(); 
            fileout.close(); 
            } 
        catch (FileNotFoundException e) { 
            AppUtils.noOp();
        } 
        catch (IOException e) { 
            AppUtils.noOp();
        } 
        catch (Exception e) { 
            AppUtils.noOp();
        } 
        }

    public final static byte[] readFile(Activity parent, String fname)
        { 
        byte [] buffer = null;
        try { 
            final FileInputStream filein = parent.openFileInput(fname); 
            buffer = new byte[filein.available()];
            filein.read(buffer); 
            filein.close(); 
        } 
        catch (FileNotFoundException e) { 
            AppUtils.noOp();
        } 
        catch (IOException e) { 
            AppUtils.noOp();
        } 
        catch (Exception e) { 
            AppUtils.noOp();
        } 
        return buffer; 
        }
}
