/*
 * Holds source and destination sizes, a destination point, one int per source pixel and polygons
 * stored as ordered point lists keyed by index. The constructor sets the other fields only after
 * both arrays are allocated, so callers must check m_bAllocMemoOk first.
 */
package com.rensabex;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class ImageClipParam {
	public int m_PolygonCount;
	public int m_srctWidth;
	public int m_srcHeight;
	public int m_destWidth;
	public int m_destHeight;
	public GePnt2d m_imageDestPnt;
	private Map<Integer, Vector<GePnt2d>> m_mapPolygonPnts;
	public int[] m_PolyonPointCount = null;
	public int[] m_imgDrawBufer = null;
	public boolean m_bAllocMemoOk= false;
	
	public ImageClipParam(int iPolygonCount_, int imageWidth_, int imageHeight_, GePnt2d imageDestPnt_, int destWidth_, int destHeight_){
		m_bAllocMemoOk = false;
		try{
			m_bAllocMemoOk = false;
			m_imageDestPnt = new GePnt2d(0.0f, 0.0f);
			m_mapPolygonPnts = new HashMap<Integer, Vector<GePnt2d>>();
		    // A 100 by 50 image gives 5000 ints. A negative product throws
		    // NegativeArraySizeException, which the catch turns into m_bAllocMemoOk false.
		    m_imgDrawBufer = new int[imageWidth_ * imageHeight_];
		    if (m_imgDrawBufer.length != imageWidth_ * imageHeight_){
			   	m_bAllocMemoOk = false;
				m_imgDrawBufer = null;
				return;
	        }
		    m_PolyonPointCount = new int[iPolygonCount_];
		    if (m_PolyonPointCount.length != iPolygonCount_){
		    	m_bAllocMemoOk = false;
				m_imgDrawBufer = null;
				m_PolyonPointCount = null;
				return;

		    }

			 m_bAllocMemoOk = true;

		}
		catch(Exception ex){
			m_bAllocMemoOk = false;
			// Returning here skips the copies below, so sizes and m_PolygonCount stay 0 and
			// m_imageDestPnt stays at the origin.
			return;

		}
		
		m_PolygonCount = iPolygonCount_;
		m_srctWidth = imageWidth_;
		m_srcHeight = imageHeight_;
		// Copies the coordinates rather than the reference. A null imageDestPnt_ throws here,
		// outside the try.
		m_imageDestPnt.set(imageDestPnt_);
		m_destWidth = destWidth_;
		m_destHeight = destHeight_;
		
	}
	
	public void clear(){
		m_mapPolygonPnts.clear();
	}
	
	public void setPolygonPnt(int iIndex, float x, float y){
		Vector<GePnt2d> vecPnt = m_mapPolygonPnts.get(iIndex);
		// The first point for an index creates its list, so sub-index order matches call order.
		if (vecPnt == null){
			vecPnt = new Vector<GePnt2d>();
		}
		
		GePnt2d tmp = new GePnt2d(x, y);
		vecPnt.add(tmp);
		m_mapPolygonPnts.put(iIndex, vecPnt);
		
	}
	
	public GePnt2d getPolygonPnt(int iIndex, int iSubIndex){
		Vector<GePnt2d> vecPnt = m_mapPolygonPnts.get(iIndex);
		// Throws NullPointerException for an index with no points, and
		// ArrayIndexOutOfBoundsException for a sub-index past the end.
		return vecPnt.get(iSubIndex);
	}

		
}
