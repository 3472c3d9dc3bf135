/*
 * Wraps a file in a buffered stream and counts the bytes that pass through, so a load can report
 * its progress. getProgress divides the count by the file length, clamped to [0, 1]. Only the
 * three-argument read calls updateProgress, each time the count crosses a 100,000-byte boundary,
 * which sends a percentage to the listener. The other read methods and skip only count.
 * setComplete forces the ratio to 1.
 */
package com.fs.starfarer.util;

import com.fs.graphics.util.GLUtils;
import com.fs.starfarer.campaign.save.SoundFilter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ProgressInputStream extends InputStream {

	private final long totalLength;
	/**
	 * volatile makes each new count visible to a thread polling getProgress while another thread
	 * reads.
	 */
	private volatile long bytesRead;
	private InputStream stream;

	public float getProgress() {
		float ratio = (float)((double)bytesRead / (double)totalLength);
		
		// For an empty file 0/0 gives NaN; since the count is at least 0, this check turns that
		// into 1.
		if (bytesRead >= totalLength) {
			ratio = 1.0f;
		}
		
		if (ratio < 0) ratio = 0;
		if (ratio > 1) ratio = 1;
		return ratio;
	}
	
	SoundFilter listener;
	
	long startTime = GLUtils.getTimeMillis(); 
	
	public void updateProgress(boolean one) {
		if (listener == null) return;
		
		// This is measured from construction, so calls within the first 1/60 second are dropped
		// unless one is true.
		float currTime = (GLUtils.getTimeMillis() - startTime) / 1000f;
		
		// at most one update per frame unless forced
		if (currTime < 1f / 60f && !one) return;
		float start = 0f;
		int checkHalfway = 1;
		float currProgress = getProgress();
		
		float avgTime = 2.5f;
		float prec = currTime / avgTime;
		
		float max = 1f;
		if (currProgress > max) currProgress = max;
		// start is 0, so the percentage is just progress times 100: 0.42 is reported as 42.
		listener.setProgress("Loading...", (start + currProgress * (1f - start)) * 100);
		if (currProgress > 0.5f && checkHalfway != 0) {
			int breakpoint = 0;
		}
	}
	
	public void setComplete() {
		bytesRead = totalLength;
	}

	public long getTotalLength() {
		return totalLength;
	}

	public ProgressInputStream(String fileName, SoundFilter listener) throws FileNotFoundException {
		this(new File(fileName), listener);
	}

	public ProgressInputStream(File file, SoundFilter listener) throws FileNotFoundException {
		stream = new FileInputStream(file);
		// The inner stream gets a 1,000,000-byte buffer.
		stream = new BufferedInputStream(stream, 1000000);
		totalLength = file.length();
		this.listener = listener;
	}

	@Override
	public int read() throws IOException {
		int result = stream.read();
		if (result != -1) // not EOF
			bytesRead++;

		return result;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		
		int result = stream.read(b, off, len);
		
		// Comparing the count in 100,000-byte units before and after the read detects a crossed
		// boundary. Going from 199,000 to 201,000 bytes fires an update; going from 201,000 to
		// 299,000 does not.
		long prev10meg = bytesRead / 1000000;
		long prev100k = bytesRead / 100000;
		
		if (result > 0)
			bytesRead += result;
		
		long curr10meg = bytesRead / 1000000;
		long curr100k = bytesRead / 100000;

		if (curr100k - prev100k > 0) {
			updateProgress(false);
		}
		return result;
	}

	@Override
	public int read(byte[] b) throws IOException {
		int result = stream.read(b);
		if (result > 0) // EOF
			bytesRead += result;
	    
		return result;
	}

	@Override
	public long skip(long n) throws IOException {
		long result = stream.skip(n);
		bytesRead += result;
		return result;
	}

	@Override
	public int available() throws IOException {
		return stream.available();
	}

	@Override
	public void close() throws IOException {
		stream.close();
	}

	@Override
	public synchronized void mark(int readlimit) {
		stream.mark(readlimit);
	}

	@Override
	public boolean markSupported() {
		return stream.markSupported();
	}

	@Override
	public synchronized void reset() throws IOException {
		stream.reset();
	}
}
