/*
 * Registry of activity windows that a single daemon thread serves over a loopback socket. get
 * creates the registry once and opens the socket only in a debug build. The add, remove and focus
 * methods change the map from the app's threads while run reads it, so every access locks
 * mWindows. Each connection carries one command line, gets its reply and is then closed.
 */
package com.lanremex.kondi.gin.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.lanremex.kondi.gin.BuildConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answers a view-inspection client on loopback in a debug build. Commands, one a line: LIST gives
 * each registered window as "hash title" and then "DONE."; GET_FOCUS gives the focused window.
 */
public class ViewServer implements Runnable {
  public static final int VIEW_SERVER_DEFAULT_PORT = 4939;
  private static final String TAG = "ViewServer";
  private static ViewServer sServer;
  /**
   * Keyed by decor view in insertion order, so LIST follows registration order and adding a window
   * again only replaces its title.
   */
  private final Map<View, String> mWindows = new LinkedHashMap<View, String>();
  private View mFocusedWindow;
  private ServerSocket mServer;

  public static synchronized ViewServer get(Context context) {
    if (sServer == null) {
      sServer = new ViewServer();
      if (BuildConfig.DEBUG) {
        try {
          sServer.mServer = new ServerSocket(VIEW_SERVER_DEFAULT_PORT, 10,
              InetAddress.getByName("127.0.0.1"));
          Thread thread = new Thread(sServer, TAG);
          thread.setDaemon(true);
          thread.start();
        } catch (IOException e) {
          // If the socket cannot open, the instance is still returned and windows can still be
          // registered, but run never starts.
          Log.w(TAG, "view server could not start", e);
        }
      }
    }
    return sServer;
  }

  public void addWindow(Activity activity) {
    synchronized (mWindows) {
      mWindows.put(activity.getWindow().getDecorView(), activity.getTitle().toString());
    }
  }

  public void removeWindow(Activity activity) {
    synchronized (mWindows) {
      View view = activity.getWindow().getDecorView();
      mWindows.remove(view);
      if (mFocusedWindow == view) {
        mFocusedWindow = null;
      }
    }
  }

  public void setFocusedWindow(Activity activity) {
    synchronized (mWindows) {
      mFocusedWindow = activity.getWindow().getDecorView();
    }
  }

  @Override
  public void run() {
    while (!mServer.isClosed()) {
      // Try-with-resources closes the client after one reply, and accept then blocks until the
      // next connection.
      try (Socket client = mServer.accept()) {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
        PrintWriter out = new PrintWriter(client.getOutputStream());
        String command = in.readLine();
        synchronized (mWindows) {
          // A stream closed before any line gives a null command, which matches neither branch, so
          // nothing is written.
          if ("LIST".equalsIgnoreCase(command)) {
            for (Map.Entry<View, String> window : mWindows.entrySet()) {
              out.println(Integer.toHexString(System.identityHashCode(window.getKey())) + " "
                  + window.getValue());
            }
            out.println("DONE.");
          } else if ("GET_FOCUS".equalsIgnoreCase(command) && mFocusedWindow != null) {
            // Reached only when a focused window is set; with none, GET_FOCUS writes nothing and
            // the client gets an empty reply.
            out.println(Integer.toHexString(System.identityHashCode(mFocusedWindow)) + " "
                + mWindows.get(mFocusedWindow));
          }
        }
        out.flush();
      } catch (IOException e) {
        Log.w(TAG, "view server connection failed", e);
      }
    }
  }
}
