/*
 * Polls a directory every two seconds and hands each newly seen .jar file to the container for
 * deployment. run scans once at start, then rescans only when the directory's modification time
 * has grown. names holds the jars already deployed, so a rescan skips them. A jar whose deploy
 * throws EJBException is not recorded and is tried again on the next rescan. stop sets a volatile
 * flag that the loop checks between sleeps, so the loop ends after its current sleep.
 */
package org.quavera.ejb.deployer;

import java.io.File;
import java.io.FileFilter;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJBException;

import org.quavera.ejb.EJBContainer;

public class Deployer implements Runnable {

  private File appDir;
  private EJBContainer container;
  private List<String> names;
  private final PrintStream ERR = System.err;

  private long lastModified;
  private volatile boolean stop = false;

  public Deployer(File dir, EJBContainer container) {
    this.appDir = dir;
    this.container = container;
    names = new ArrayList<String>();
  }

  public void run() {
    lastModified = appDir.lastModified();
    checkAppDirContent();
    while (!stop) {
      if (lastModified < appDir.lastModified()) {
        lastModified = appDir.lastModified();
        checkAppDirContent();
      }
      try {
        Thread.sleep(2000);
      } catch (InterruptedException ex) {
        ex.printStackTrace(ERR);
        // Sets the interrupt flag again before returning, so code that owns this thread can still
        // see the interrupt.
        Thread.currentThread().interrupt();
        return;
      }
    }

  }

  private void checkAppDirContent() {
    File[] jars = appDir.listFiles(JarFilter.FILTER);
    // null while the directory does not exist yet
    if (jars == null) {
      return;
    }
    for (File jar : jars) {
      if (!names.contains(jar.getName())) {
        try {
          container.deploy(jar);
          names.add(jar.getName());
        } catch (EJBException ex) {
          ex.printStackTrace(ERR);
        }
      }
    }
  }

  private static class JarFilter implements FileFilter {

    JarFilter() {
    }
    private static final JarFilter FILTER = new JarFilter();

    public boolean accept(File pathname) {
      if (pathname.isFile() && pathname.getName().endsWith(".jar")) {
        return true;
      }
      return false;
    }
  }
  
  public void stop(){
    stop=true;
  }
}
