/*
 * Flood-fills a connected region of pixels close to a target colour. floodFill_array copies the
 * pixels into an array, fills row runs outward from the start point using a queue, and writes the
 * array back once at the end. isTolerable decides membership from targetColors and tolerance,
 * instance state that each fill sets before scanning.
 */
package com.daldanix.digital.imageutils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import java.util.LinkedList;
import java.util.Queue;

public class ImageWand {
	protected int[] tolerance = new int[4];
	protected int[] targetColors = new int[4];

	public void floodFill_array(Bitmap bmp, Point pt, int targetColor, int replacementColor, int tolerancevalue)
    {
        // Skipped when both colours are equal, since filled pixels would still match and keep
        // being queued.
        if (targetColor != replacementColor)
        {
        	targetColors[0] = Color.red(targetColor);
        	targetColors[1] = Color.green(targetColor);
        	targetColors[2] = Color.blue(targetColor);
        	targetColors[3] = Color.alpha(targetColor);
        	tolerance = new int[]{tolerancevalue, tolerancevalue, tolerancevalue, tolerancevalue};

            int width = bmp.getWidth();
            int height = bmp.getHeight();
            int[] arrPixels = new int[width * height];
            bmp.getPixels(arrPixels, 0, width, 0, 0, width, height);

            Queue<Point> q = new LinkedList<Point>();

            q.add(pt);

            // scanline fill: walk left and right from each queued point
            while (q.size() > 0)
            {
                Point n = q.poll();

                // A queued point may already have been filled by another run, so it is checked
                // again when polled.
                if (!isTolerable(arrPixels[n.y * width + n.x]))
                    continue;

                // w is the same object as n, so the westward walk moves n itself; e starts one
                // pixel right so the start pixel is painted once.
                Point w = n;
                Point e = new Point(n.x + 1, n.y);

                while ((w.x >= 0) && isTolerable(arrPixels[w.y * width + w.x]))
                {
                	arrPixels[w.y * width + w.x] = replacementColor;

                    // Every matching pixel above or below is queued, so one run may queue many
                    // points that later fail the check at poll.
                    if (w.y > 0 && isTolerable(arrPixels[(w.y - 1) * width + w.x]))
                        q.add(new Point(w.x, w.y - 1));

                    if (w.y < (height - 1) && isTolerable(arrPixels[(w.y + 1) * width + w.x]))
                        q.add(new Point(w.x, w.y + 1));

                    w.x--;
                }

                while (e.x < width && isTolerable(arrPixels[e.y*width+e.x]))
                {
                	arrPixels[e.y*width+e.x] = replacementColor;

                    if (e.y > 0 && isTolerable(arrPixels[(e.y - 1) * width + e.x]))
                        q.add(new Point(e.x, e.y - 1));

                    if (e.y < (height - 1) && isTolerable(arrPixels[(e.y + 1) * width + e.x]))
                        q.add(new Point(e.x, e.y + 1));

                    e.x++;
                }
            }
            bmp.setPixels(arrPixels, 0, width, 0, 0, width, height);
        }
    }

	/**
	 * Red, green, blue and alpha must each lie within the tolerance of the target, ends included:
	 * target red 100 with tolerance 10 accepts 90 to 110.
	 */
	protected boolean isTolerable(int currentColor) {
					
    	int Reds = Color.red(currentColor);
    	int Greens = Color.green(currentColor);
    	int Blues = Color.blue(currentColor);
    	int Alpha = Color.alpha(currentColor);
    	
       return Reds >= (targetColors[0] - tolerance[0]) && Reds <= (targetColors[0] + tolerance[0]) 
        		&& Greens >= (targetColors[1] - tolerance[1]) && Greens <= (targetColors[1] + tolerance[1])    		
        		&& Blues >= (targetColors[2] - tolerance[2]) && Blues <= (targetColors[2] + tolerance[2])
        		&& Alpha >= (targetColors[3] - tolerance[3]) && Alpha <= (targetColors[3] + tolerance[3]);
	}	
}
