/*
 * Holds a server url, data string and version, given directly or parsed from key=value text, plus
 * an extra string set afterwards.
 */
package com.bytedance.bdtracker;

import java.util.Scanner;

public class ServerConfig {
    private String data;
    private String extra;
    private String url;
    private String version;

    public String getData() {
        return this.data;
    }

    public String getExtra() {
        return this.extra;
    }

    public ServerConfig(String url, String data, String version) {
        this.url = url;
        this.data = data;
        this.version = version;
    }

    public String getUrl() {
        return this.url;
    }

    public String getVersion() {
        return this.version;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Scans line by line: a line starting with url=, version= or data= sets that field to the rest
     * of the line, trimmed. Other lines are ignored, a repeated key keeps its last value, and an
     * absent key leaves its field null.
     */
    public ServerConfig(char[] chars) {
        Scanner scanner = new Scanner(new String(chars));
        while (scanner.hasNextLine()) {
            String nextLine = scanner.nextLine();
            if (nextLine.startsWith("url=")) {
                this.url = nextLine.substring(4).trim();
            } else if (nextLine.startsWith("version=")) {
                this.version = nextLine.substring(8).trim();
            } else if (nextLine.startsWith("data=")) {
                this.data = nextLine.substring(5).trim();
            }
        }
        scanner.close();
    }
}
