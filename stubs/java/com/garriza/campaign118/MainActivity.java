/* Stand-in for the campaign-118 module's screen (not in this project): only keeps the listener it is handed. */
package com.garriza.campaign118;

import com.example.commonResources.ParserForTestHistoryData;

public class MainActivity {

    public static ParserForTestHistoryData.DatabaseAccessListener listener;

    public static void setParams(ParserForTestHistoryData.DatabaseAccessListener databaseAccessListener) {
        listener = databaseAccessListener;
    }
}
