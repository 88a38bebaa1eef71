package com.by.bimdb.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class RunLinuxCmd {

    /**
     * Runs the command and returns the lines it printed on standard output; a command that cannot
     * be run gives an empty list.
     */
    public static List<String> exec(String[] cmds) {
        List<String> res = new ArrayList<String>();
        try {
            // The array form runs the program without a shell, so pipes and wildcards in cmds are
            // not expanded.
            Process process = Runtime.getRuntime().exec(cmds);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                res.add(line);
            }
            reader.close();
            // The exit status is not checked, so a failing command still returns whatever it
            // printed.
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}
