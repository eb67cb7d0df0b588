/*
 * Holds a raw byte image buffer with its format, pixel size and placement, given as an origin and
 * two 3D vectors. The metadata is copied only once the buffer is allocated.
 */
package com.rensabex;

public class ImageInfo {
	
	public byte[] imgDrawBufer;
	public int m_imageFormat = 0;
	public int m_dataSize = 0;
	public int m_imageWidth = 0;
	public int m_imageHeight = 0;
	public boolean bAllocMemoOk = false;
	
	public GePnt3d m_imageOrig = new GePnt3d(0.0f,0.0f,0.0f);
	public GeVector3d m_imageU = new GeVector3d(0.0f,0.0f,0.0f);
	public GeVector3d m_imageV = new GeVector3d(0.0f,0.0f,0.0f);
	
	public ImageInfo(int imageFormat_, int dataSize_, int imageWidth_,
			int imageHeight_, GePnt3d orig_, GeVector3d imageU_,
			GeVector3d imageV_) {
	
		bAllocMemoOk = false;
		try {
			// A negative dataSize_ throws NegativeArraySizeException, caught below. All metadata
			// then stays at its zero defaults and bAllocMemoOk stays false.
			imgDrawBufer = new byte[dataSize_];
			if (imgDrawBufer.length != dataSize_) {
				bAllocMemoOk = false;
				return;
			}
			bAllocMemoOk = true;
		} catch (Exception ex) {
			bAllocMemoOk = false;
			return;

		}
		m_imageFormat = imageFormat_;
		m_dataSize = dataSize_;
		m_imageWidth = imageWidth_;
		m_imageHeight = imageHeight_;
		m_imageOrig.set(orig_);
		m_imageU.set(imageU_);
		m_imageV.set(imageV_);
	}

}
