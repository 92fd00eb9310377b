/*
 * Turns LaTeX equation strings into PDF pages that are drawn as chart labels, with separate caches
 * for upright and rotated output. The first request for an equation caches a placeholder page read
 * from the script directory and starts a LatexingWorker. The worker runs an external shell script,
 * loads page 0 of the PDF it produced into the same cache under the same key, and then repaints
 * the chart panel. The worker uses whichever panel setFrontmostChartPanel last stored, and done
 * dereferences it, so a panel must be set before the first createPDFPage call.
 */
package mjo.components.equation;

import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPage;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Hashtable;

import javax.swing.SwingWorker;

import mjo.core.MjoGraph;
import mjo.core.MjoMenus;

import org.jfree.chart.ChartPanel;

public class LatexUtilities {

  /**
   * Numbers each generated PDF. It is raised only after a zero exit status, so a failed run leaves
   * the same number for the next attempt.
   */
  private static int label = 1;
  /**
   * Maps an equation string to its page. The entry holds the placeholder page until a worker swaps
   * in the rendered page.
   */
  private static Hashtable hash = new Hashtable(20);
  private static Hashtable hashRotated = new Hashtable(10);
  private static PDFPage promptPage = null;
  private static PDFPage promptPageRotated = null;
  private static ChartPanel frontmostChartPanel;

  /**
   * Synchronized so that concurrent workers never read and raise label at the same time. The
   * script gets the label and the equation, plus "r" for rotated output. A nonzero exit throws
   * IOException, and an interrupt returns null.
   */
  public static synchronized File createPDF(final String eq, boolean rot)
      throws IOException {
    File workingDir = new File(MjoGraph.workingDirPath);
    if (!workingDir.exists()) {
      workingDir.mkdirs();
    }
    try {

      Runtime rt = Runtime.getRuntime();

      String latex = MjoMenus.scriptPath + "latex.sh";
      Process process = null;
      if (rot) {
        String[] cmd = { "/bin/sh", latex, Integer.toString(label), eq, "r" };
        process = rt.exec(cmd);
      } else {
        String[] cmd = { "/bin/sh", latex, Integer.toString(label), eq };
        process = rt.exec(cmd);
      }

      InputStream is = process.getInputStream();
      BufferedReader br = new BufferedReader(new InputStreamReader(is));
      String line;
      // The script's output is read to the end before waitFor, so the child process cannot stall
      // on a full output pipe.
      while ((line = br.readLine()) != null) {
        System.out.println(line);
      }
      process.waitFor();

      if (process.exitValue() != 0) {
        throw new IOException();
      }

      // Only the working directory is searched, by label; for example, label 3 yields latex3.pdf.
      File pdf = new File(workingDir, "latex" + label + ".pdf");

      label++;
      return pdf;

    } catch (InterruptedException e) {
      e.printStackTrace();
      return null;
    }

  }

  /**
   * Both placeholder pages load together, so a null check on either field triggers reading both
   * files.
   */
  protected static void makePromptPage() throws IOException {
    String latex = MjoMenus.scriptPath + "latexing.pdf";
    RandomAccessFile raf1 = new RandomAccessFile(latex, "r");
    FileChannel channel = raf1.getChannel();
    ByteBuffer buf = channel.map(FileChannel.MapMode.READ_ONLY, 0,
        channel.size());
    raf1.close(); // the mapping stays valid
    PDFFile pdffile = new PDFFile(buf);
    promptPage = pdffile.getPage(0);

    // repeat for rotated prompt page
    String latex2 = MjoMenus.scriptPath + "latexing_rot.pdf";
    RandomAccessFile raf2 = new RandomAccessFile(latex2, "r");
    FileChannel channel2 = raf2.getChannel();
    ByteBuffer buf2 = channel2.map(FileChannel.MapMode.READ_ONLY, 0,
        channel2.size());
    raf2.close();
    PDFFile pdffile2 = new PDFFile(buf2);
    promptPageRotated = pdffile2.getPage(0);
  }

  /**
   * Returns the cached or placeholder page without caching anything or starting a worker, so
   * measuring a label never launches the script.
   */
  public static PDFPage createPDFforBound(String eq) {
    Object gotFromHash = hash.get(eq);
    if (gotFromHash != null) {
      return (PDFPage) gotFromHash;
    }
    try {
      if (promptPage == null) {
        makePromptPage();
      }
      return promptPage;
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  public static PDFPage createPDFforBoundRotated(String eq) {
    Object gotFromHash = hashRotated.get(eq);
    if (gotFromHash != null) {
      return (PDFPage) gotFromHash;
    }
    try {
      if (promptPageRotated == null) {
        makePromptPage();
      }
      return promptPageRotated;
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }

  }

  public static PDFPage createPDFPage(final String eq) {
    Object gotFromHash = hash.get(eq);
    if (gotFromHash != null) {
      return (PDFPage) gotFromHash;
    }
    try {
      if (promptPage == null) {
        makePromptPage();
      }
      // Caching the placeholder before the worker starts means repeated draws of the same equation
      // hit the cache instead of spawning more script runs.
      hash.put(eq, promptPage);
      // LatexingWorker is an inner class, so an enclosing instance is needed to construct it.
      LatexUtilities lu = new LatexUtilities();
      LatexUtilities.LatexingWorker lw = lu.new LatexingWorker(eq, hash,
          frontmostChartPanel);
      lw.execute();
      return promptPage;
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  public static PDFPage createPDFPageRotated(final String eq) {
    Object gotFromHash = hashRotated.get(eq);
    if (gotFromHash != null) {
      return (PDFPage) gotFromHash;
    }
    try {
      if (promptPageRotated == null) {
        makePromptPage();
      }
      hashRotated.put(eq, promptPageRotated);
      LatexUtilities lu = new LatexUtilities();
      LatexUtilities.LatexingWorker lw = lu.new LatexingWorker(eq, hashRotated,
          frontmostChartPanel);
      lw.execute();
      return promptPageRotated;
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  public static void setFrontmostChartPanel(ChartPanel c) {
    frontmostChartPanel = c;
  }

  class LatexingWorker extends SwingWorker {

    private String eq;
    private ChartPanel cp;
    private Hashtable h;

    public LatexingWorker(String eq, Hashtable h, ChartPanel cp) {
      this.eq = eq;
      this.h = h;
      this.cp = cp;
    }

    @Override
    public Object doInBackground() {
      try {
        File f;
        // Rotation is decided by which table object was passed in, compared by identity.
        f = LatexUtilities.createPDF(eq, (h == LatexUtilities.hashRotated));
        RandomAccessFile raf = new RandomAccessFile(f, "r");
        FileChannel channel = raf.getChannel();
        ByteBuffer buf = channel.map(FileChannel.MapMode.READ_ONLY, 0,
            channel.size());
        raf.close(); // the mapping stays valid
        PDFFile pdffile = new PDFFile(buf);
        PDFPage page = pdffile.getPage(0);
        // From here on, lookups for this equation return the rendered page.
        h.put(eq, page);
      } catch (java.io.IOException e) {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void done() {
      // this is called on the event dispatching thread; the panel redraws its
      // buffered chart only when told to
      cp.setRefreshBuffer(true);
      // done also runs after a caught IOException, in which case the repaint still shows the
      // placeholder.
      cp.repaint();
    }
  }
}
