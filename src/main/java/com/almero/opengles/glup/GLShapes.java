/*
 * Builds vertex, normal and texture-coordinate arrays for simple shapes (triangle, rectangle,
 * parallelogram, box, hexagram, regular polygon and circle, pyramid, cylinder) and draws them
 * through an OpenGL ES 1.0 GL10 context. Most shapes are split in two: a pointer method fills
 * float arrays, wraps them with GLUtility.makeFloatBuffer and registers them with glVertexPointer,
 * glNormalPointer or glTexCoordPointer, and a draw method issues glDrawArrays or glDrawElements
 * against whatever arrays are current at that moment. Combined methods call the pointer method
 * first and the draw method second. The only state shared between calls is the GL context's
 * current array pointers, so a draw method reads the vertex layout of whichever pointer method ran
 * last. No method here calls glEnableClientState; the caller enables the client arrays.
 */
package com.almero.opengles.glup;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Apart from the edge limit, all data lives in local arrays built on each call, so calls on one
 * instance affect each other only through the GL context's current pointers.
 */
public class GLShapes {
	
	// upper bound for the number of polygon edges
	private static final int 	GLUP_MAX_POLYGON_EDGES = 516;
	
	// direct
	public void glupTrianglefPointer(GL10 gl, float xo, float yo, float zo, float x1, float y1, float z1, float x2, float y2, float z2) {

		// Three xyz vertices packed back to back, the layout that glDrawArrays(GL_TRIANGLES, 0, 3)
		// reads; no normal pointer is set, so one left by an earlier shape stays current.
		float[] v = {xo, yo, zo, x1, y1, z1, x2, y2, z2};
		
		FloatBuffer vf = GLUtility.makeFloatBuffer(v);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vf);
	}
	//direct
	public void glupTrianglef(GL10 gl, float xo, float yo, float zo, float x1, float y1, float z1, float x2, float y2, float z2) {
		
		glupTrianglefPointer(gl, xo, yo, zo, x1, y1, z1, x2, y2, z2);
		// The count 3 matches the three vertices registered just above; the pointer call must come
		// first because glDrawArrays reads the array that is current when it runs.
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 3);
	}
	
	//direct
	public void glupRect3fPointer(GL10 gl, float xs, float ys, 
			float xe, float ye, float z)
	{
		// Corners are in strip order, not ring order: (start,start), (end,start), (start,end),
		// (end,end). A strip turns these into triangles 0-1-2 and 1-2-3, for example
		// (0,0)(2,0)(0,1) and (2,0)(0,1)(2,1) for xs=0, ys=0, xe=2, ye=1. A ring order would make
		// the strip cross itself.
		float[] v = 
			{
				xs, ys, z, 	// 0
				xe, ys, z, 	// 1
				xs, ye, z, 	// 2
				xe, ye, z,	// 3
			};
			
		// The rectangle lies in one z plane, so every corner's normal is +z.
		float[] n = {0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1};
		FloatBuffer vf = GLUtility.makeFloatBuffer(v);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vf);
		// One normal per vertex in the same order, so the four entries must stay in step with the
		// four corners.
		gl.glNormalPointer(GL10.GL_FLOAT, 0, GLUtility.makeFloatBuffer(n));
	}
	//direct
	public void glupRect3f(GL10 gl, float xs, float ys, float xe, float ye, float z) {
		
		glupRect3fPointer(gl, xs, ys, xe, ye, z);
		// Four strip vertices give exactly the two triangles that cover the rectangle.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
	//direct
	public void glupParallelfPointer(GL10 gl, float xo, float yo, float zo, float x1, float y1, float z1, float x2, float y2, float z2) {
		
		// The fourth vertex is v1 + v2 - v0, the corner opposite the first point. For example,
		// o=(0,0,0), 1=(2,0,0) and 2=(1,1,0) give (3,1,0). Putting it last lets the strip draw
		// (o,1,2) and then (1,2,fourth), which share the diagonal 1-2.
		float[] v = {xo, yo, zo, x1, y1, z1, x2, y2, z2,
				x1 + x2 - xo, y1 + y2 - yo, z1 + z2 - zo};
		
		FloatBuffer vf = GLUtility.makeFloatBuffer(v);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vf);
	}
	//direct
	public void glupParallelf(GL10 gl, float xo, float yo, float zo, float x1, float y1, float z1, float x2, float y2, float z2) {
		
		glupParallelfPointer(gl, xo, yo, zo, x1, y1, z1, x2, y2, z2);
		// This draw depends on the computed corner being the last of the four vertices.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
	
	//direct
	public void glupCubefPointer(GL10 gl, float xs, float ys, float zs, float xe, float ye, float ze)
	{
		
		// Entry k is the normal for vertex k of v below, each of length one (components ±0.57735).
		// The x and y signs follow whether that corner uses the start (negative) or end (positive)
		// value, while on z the sign is reversed: positive for corners at zs and negative for
		// corners at ze. Reordering the vertices requires reordering these normals too.
		float[] n = { -0.57735f, -0.57735f, 0.57735f,
				0.57735f, -0.57735f, 0.57735f,
				-0.57735f, 0.57735f, 0.57735f,
				0.57735f, 0.57735f, 0.57735f,
				-0.57735f, 0.57735f, -0.57735f,
				0.57735f, 0.57735f, -0.57735f,
				-0.57735f, -0.57735f, -0.57735f,
				0.57735f, -0.57735f, -0.57735f
		};
		FloatBuffer nf = GLUtility.makeFloatBuffer(n);
	
		// Two groups of four: 0 to 3 at zs and 4 to 7 at ze, each in strip order so that
		// glDrawArrays with first 0 or 4 and count 4 covers one face. The ze group lists ye before
		// ys, which turns that face's winding the other way. glupDrawSolidCube and
		// glupDrawWireCube hard-code this numbering.
		float[] v = 
		{ 				
				// front
				xs, ys, zs, // 0
				xe, ys, zs, // 1					
				xs, ye, zs, // 2
				xe, ye, zs, // 3
				
				// back
				xs, ye, ze, // 4
				xe, ye, ze, // 5
				xs, ys, ze, // 6
				xe, ys, ze, // 7
				
		};
		FloatBuffer vf = GLUtility.makeFloatBuffer(v);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vf);
		gl.glNormalPointer(GL10.GL_FLOAT, 0, nf);
	}
	//indirect
	public void glupDrawSolidCube(GL10 gl)
	{
		// Ten indices form one strip that wraps the four side faces. 2,4,0,6 is the xs side,
		// 0,6,1,7 the ys side, 1,7,3,5 the xe side and 3,5,2,4 the ye side; repeating 2,4 at the
		// end closes the ring. The two caps are drawn separately with glDrawArrays over vertices 0
		// to 3 and 4 to 7.
		short[] i = { 	
    			2, 4, 0, 
    			6, 1, 7,
    			3, 5, 2,
    			4,
    	};
		ShortBuffer sf = GLUtility.makeShortBuffer(i);
				
		// front face (vertices 0 ~ 3)
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		
		// side faces
		gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 10, GL10.GL_UNSIGNED_SHORT, sf);
		
		// back face (vertices 4 ~ 7)
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 4, 4);
	}
	//indirect
	public void glupDrawWireCube(GL10 gl) {
		
		// GL_LINES reads these as 12 pairs. The first row traces the zs square, the second the ze
		// square, and the third joins matching corners (2-4, 3-5, 1-7, 0-6).
		short[] wi = { 
                0, 1, 1, 3, 3, 2, 2, 0,
                4, 5, 5, 7, 7, 6, 6, 4,
				2, 4, 3, 5, 1, 7, 0, 6
			};
		ShortBuffer wif = GLUtility.makeShortBuffer(wi);
		// The count 24 must equal the index array length; a smaller count silently drops edges
		// from the end of the list.
		gl.glDrawElements(GL10.GL_LINES, 24, GL10.GL_UNSIGNED_SHORT, wif);
	}
	//indirect
	public void glupDrawTextureCube(GL10 gl, float xs, float ys, float zs, float xe, float ye, float ze, IntBuffer texBuf) {		
		// Each face gets its own four-vertex array in strip order, so one texture-coordinate array
		// serves all six faces. The first vertex of every face gets (0,1), the second (1,1), the
		// third (0,0) and the fourth (1,0). No normal pointer is set here.
		float[] v_front = {
			xs, ys, zs,
			xe, ys, zs,
			xs, ye, zs,
			xe, ye, zs
		};
		
		float[] v_back = {
			xs, ye, ze,
			xe, ye, ze,
			xs, ys, ze,
			xe, ys, ze
		};
		
		float[] v_left = {
			xs, ys, ze,
			xs, ys, zs,
			xs, ye, ze,
			xs, ye, zs
		};
		
		float[] v_right = {
			xe, ye, zs,
			xe, ye, ze,
			xe, ys, zs,
			xe, ys, ze
		};
		
		float[] v_bottom = {
			xe, ys, zs,
			xs, ys, zs,
			xe, ys, ze,
			xs, ys, ze
		};
		
		float[] v_top = {
			xs, ye, zs,
			xe, ye, zs,
			xs, ye, ze,
			xe, ye, ze
		};
		
		FloatBuffer vf_front 	= GLUtility.makeFloatBuffer(v_front);
		FloatBuffer vf_back 	= GLUtility.makeFloatBuffer(v_back);
		FloatBuffer vf_left 	= GLUtility.makeFloatBuffer(v_left);
		FloatBuffer vf_right 	= GLUtility.makeFloatBuffer(v_right);
		FloatBuffer vf_bottom 	= GLUtility.makeFloatBuffer(v_bottom);
		FloatBuffer vf_top 		= GLUtility.makeFloatBuffer(v_top);
		
		float[] tex_coord = {
				0.0f, 1.0f,
				1.0f, 1.0f,
				0.0f, 0.0f,
				1.0f, 0.0f
		};
		
		// Built once and re-registered before each face, because the vertex pointer changes
		// between draws while the texture coordinates stay the same.
		FloatBuffer tcBuf 	= GLUtility.makeFloatBuffer(tex_coord);
		
		
		// front
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texBuf.get(0));
		// texBuf must hold at least six texture names, used at indices 0 to 5 in the order front,
		// back, left, right, bottom, top. get(k) is an absolute read, so the buffer's position is
		// left unchanged.
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vf_front);		
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, tcBuf);
		
		// Each draw uses the texture bound and the pointers set just before it; moving a bind
		// after its draw would put that image on the next face.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		
		// back
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texBuf.get(1));
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vf_back);		
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, tcBuf);
		
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		
		// left
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texBuf.get(2));
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vf_left);		
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, tcBuf);
		
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		
		// right
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texBuf.get(3));
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vf_right);		
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, tcBuf);
		
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		// bottom
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texBuf.get(4));
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vf_bottom);		
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, tcBuf);
		
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		
		// top
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texBuf.get(5));
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vf_top);		
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, tcBuf);
		
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
	//direct and indirect
	public void glupSolidCubef(GL10 gl, float xs, float ys, float zs, float xe, float ye, float ze)
	{		
		// The pointer call must precede the draw, or the strips would index the previous shape's
		// vertices.
		glupCubefPointer(gl, xs, ys, zs, xe, ye, ze);
		glupDrawSolidCube(gl);	
	}
	//direct and indirect
	public void glupWireCubef(GL10 gl, float xs, float ys, float zs, float xe, float ye, float ze)
	{
		glupCubefPointer(gl, xs, ys, zs, xe, ye, ze);
		glupDrawWireCube(gl);
	}
	
	public void glupTextureCubef(GL10 gl, float xs, float ys, float zs, float xe, float ye, float ze, IntBuffer texBuf) {
		
		// Only forwards the call; the texture-cube method sets its own pointers face by face.
		glupDrawTextureCube(gl, xs, ys, zs, xe, ye, ze, texBuf);
	}

	//direct
	public void glupHexagramfPointer(GL10 gl, float radius) {		
		// Six points on the unit circle. Entries 0 to 2 form a triangle with its tip pointing
		// down, and entries 3 to 5 form one with its tip pointing up; together they make the star.
		float[] unit_v = {
				0.866025f, 0.5f, 0.0f,
				-0.866025f, 0.5f, 0.0f,
				0.0f, -1.0f, 0.0f,
				-0.866025f, -0.5f, 0.0f,
				0.866025f, -0.5f, 0.0f,
				0.0f, 1.0f, 0.0f
		};
		float[] v = new float[19];
		
		int i = 0;
		// Each pass handles one vertex: x and y are scaled by radius and z is written as 0
		// whatever unit_v holds. With radius 2, the first vertex becomes (1.73205, 1.0, 0).
		while (i < 6 * 3) {
			v[i] = unit_v[i] * radius;
			i++;
			v[i] = unit_v[i] * radius;
			i++;
			v[i] = 0.0f;
			i++;
		}		
		FloatBuffer vf = GLUtility.makeFloatBuffer(v);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vf);
	}
	//direct
	public void glupHexagramf(GL10 gl, float radius) {
		
		glupHexagramfPointer(gl, radius);		
		// Two loops of three vertices each, one per triangle; a single loop over all six would add
		// lines joining the two triangles.
		gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, 3);
		gl.glDrawArrays(GL10.GL_LINE_LOOP, 3, 3);
	}
	//direct
	public void glupPolygonfPointer(GL10 gl, float radius, int n) {
		// center, n edge vertices and the closing vertex
		float[] v = new float[(GLUP_MAX_POLYGON_EDGES + 2) * 3];
		// The array is sized for the maximum edge count whatever n is: (516 + 2) * 3 = 1554
		// floats, exactly filled when n is 516.
		int index = 0;
		int i;
		double angle;
		double angle_delta;
		
		// The clamp keeps the loop and the closing vertex inside the fixed array.
		if (n > GLUP_MAX_POLYGON_EDGES) {
			n = GLUP_MAX_POLYGON_EDGES;
		}
		
		// Vertex 0 is the fan centre at the origin; the rim starts at index 1.
		v[index++] = 0.0f;
		v[index++] = 0.0f;
		v[index++] = 0.0f;
		
		// The rim is evenly spaced starting at angle 0. For n = 4, the step is π/2 and the rim is
		// (r,0), (0,r), (-r,0), (0,-r).
		angle_delta = 2.0 * Math.PI / n;
		angle = 0.0;
		for (i = 0; i < n; i++) {
			v[index++] = (float) (radius * Math.cos (angle));
			v[index++] = (float) (radius* Math.sin (angle));
			v[index++] = 0.0f;
			angle += angle_delta;
		}
		
		// The closing vertex is written as (radius,0,0) directly rather than computed, because the
		// angle built from n additions of angle_delta need not land exactly on 2π. Writing it
		// directly makes it match rim vertex 1 exactly.
		v[index++] = radius;
		v[index++] = 0.0f;
		v[index++] = 0.0f;
		
		// The whole fixed-size array is wrapped; the draw methods read only the first n + 2
		// vertices.
		FloatBuffer vf = GLUtility.makeFloatBuffer(v);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vf);
	}
	//direct
	public void glupTexPolygonfPointer(GL10 gl, float radius, int n) {		
		// center, n edge vertices and the closing vertex
		float v[] = new float[(GLUP_MAX_POLYGON_EDGES + 2) * 3];
		// Two floats per vertex, in the same order as v.
		float t[] = new float[(GLUP_MAX_POLYGON_EDGES + 2) * 2];
		
		int vindex = 0;
		int tindex = 0;
		int i;
		double angle;
		double angle_delta;
		
		if (n > GLUP_MAX_POLYGON_EDGES) {
			n = GLUP_MAX_POLYGON_EDGES;
		}
		
		v[vindex++] = 0.0f;
		v[vindex++] = 0.0f;
		v[vindex++] = 0.0f;
		
		// The centre maps to the middle of the texture and rim points map the unit circle into the
		// [0,1] square, independent of radius. Angle 0 gives (1, 0.5) and angle π/2 gives (0.5,
		// 1).
		t[tindex++] = 0.5f;
		t[tindex++] = 0.5f;
		
		angle_delta = 2.0 * Math.PI / n;
		angle = 0.0;
		
		for (i = 0; i < n; i++) {
			v[vindex++] = (float) (radius * Math.cos (angle));
			v[vindex++] = (float) (radius * Math.sin (angle));
			v[vindex++] = 0.0f;
			
			t[tindex++] = (float) (0.5 * (Math.cos (angle) + 1.0));
			t[tindex++] = (float) (0.5 * (Math.sin (angle) + 1.0));
			
			angle += angle_delta;
		}
		
		v[vindex++] = radius;
		v[vindex++] = 0.0f;
		v[vindex++] = 0.0f;
		
		// Matches the angle-0 rim coordinate, just as the closing vertex matches the first rim
		// vertex.
		t[tindex++] = 1.0f;
		t[tindex++] = 0.5f;
		
		FloatBuffer vf = GLUtility.makeFloatBuffer(v);
		FloatBuffer tf = GLUtility.makeFloatBuffer(t);
		
		// The order of these two calls does not matter, since both arrays are read only at draw
		// time.
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, tf);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vf);
	}
	//direct
	public void glupTexCirclePointer(GL10 gl, int radius, int num_vertex) {
		// centre, num_vertex edge points and the closing point, set as one pointer at the end
		float[] vertex = new float[(num_vertex + 2) * 4];
		// Vertices here have four components with w = 1, hence four floats each and
		// glVertexPointer size 4. With num_vertex = 4, the array holds 24 floats and the closing
		// point fills indices 20 to 23.
		float[] texcoord = new float[(num_vertex + 2) * 2];
		
		FloatBuffer tBuf;
		FloatBuffer vf;
		
		// For num_vertex = 4 the step is π/2. Each rim angle is computed as i * delta_angle rather
		// than accumulated, so there is no summed error.
		float delta_angle = (float)((2 * Math.PI) / num_vertex);
		int i;
		
		texcoord[0] = 0.5f;
		texcoord[1] = 0.5f;

		vertex[0] = 0.0f;
		vertex[1] = 0.0f;
		vertex[2] = 0.0f;
		vertex[3] = 1.0f;
	
		for(i = 0; i < num_vertex; i++) {
			
			// Maps the rim onto the [0,1] texture square. i = 1 with four points gives (0.5, 1);
			// the centre entry written above is (0.5, 0.5).
			texcoord[2 + i * 2] = (float)(0.5 * (Math.cos( i * delta_angle) + 1.0));
			texcoord[3 + i * 2] = (float)(0.5 * (Math.sin( i * delta_angle) + 1.0));
			
			vertex[4 + i * 4] = (float) (Math.cos( i * delta_angle) * radius);
			vertex[5 + i * 4] = (float) (Math.sin( i * delta_angle) * radius);
			vertex[6 + i * 4] = 0.0f;
			vertex[7 + i * 4] = 1.0f;
		}
		texcoord[2 + num_vertex * 2] = 1.0f;
		texcoord[3 + num_vertex * 2] = 0.5f;
		
		tBuf = GLUtility.makeFloatBuffer(texcoord);
		// The texture pointer is registered before the vertex array is finished; this is harmless
		// because GL reads both arrays only when drawing.
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, tBuf);
		
		// The closing point (radius, 0, 0, 1) repeats rim point i = 0, so a fan over num_vertex +
		// 2 points ends where it began.
		vertex[4 + num_vertex * 4] = 1.0f * radius;
		vertex[5 + num_vertex * 4] = 0.0f * radius;
		vertex[6 + num_vertex * 4] = 0.0f;
		vertex[7 + num_vertex * 4] = 1.0f;
		
		vf = GLUtility.makeFloatBuffer(vertex);
		gl.glVertexPointer(4, GL10.GL_FLOAT, 0, vf);
	}
	//indirect
	public void glupDrawSolidPolygon(GL10 gl, int n) {
		
		// n + 2 vertices (centre, n rim, closing) give n fan triangles; n = 4 reads 6 vertices and
		// draws 4 triangles. The current vertex array must come from a polygon pointer method laid
		// out with at least n edges.
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, n + 2);
	}
	//indirect
	public void glupDrawWirePolygon(GL10 gl, int  n)
	{
		// Starting at index 1 skips the centre. GL_LINE_LOOP joins the last rim vertex back to the
		// first itself, so the closing vertex is not read.
		gl.glDrawArrays(GL10.GL_LINE_LOOP, 1, n);
	}
	
	//direct and indirect
	public void glupSolidPolygonf(GL10 gl, float radius, int n) {
		
		// The same n goes to both calls, so the draw count matches the vertices just built.
		glupPolygonfPointer(gl, radius, n);
		glupDrawSolidPolygon(gl, n);
	}
	
	//direct and indirect
	public void glupWirePolygonf(GL10 gl, float radius, int n) {
		
		glupPolygonfPointer(gl, radius, n);
		glupDrawWirePolygon(gl, n);
	}

	//direct
	public void glupPyramidfPointer(GL10 gl) {
		// A square base of side 1 lies at y = 0, centred on the y axis, listed in strip order;
		// vertex 4 is the apex at (0,1,0).
		float[] v = {
			 0.5f, 0.0f, -0.5f,
			 0.5f, 0.0f, 0.5f,
			-0.5f, 0.0f, -0.5f,
			-0.5f, 0.0f, 0.5f,
			0.0f, 1.0f, 0.0f
		};
		
		// One normal per vertex in the same order as v; the apex's normal points along +y.
		float[] n = {
			1.135304f, -0.134005f, -1.135304f,
			1.135304f, -0.134005f, 1.135304f,
			-1.135304f, -0.134005f, -1.135304f,
			-1.135304f, -0.134005f, 1.135304f,
			0.0f, 1.0f, 0.0f
		};
		
		FloatBuffer vf = GLUtility.makeFloatBuffer(v);
		FloatBuffer nf = GLUtility.makeFloatBuffer(n);
		
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vf);
		gl.glNormalPointer(GL10.GL_FLOAT, 0, nf);
	}
	
	//indirect
	public void glupDrawSolidPyramid(GL10 gl) {
		
		// A fan centred on apex 4 walks the base corners 0, 2, 3, 1 and back to 0, which gives the
		// four side triangles; the repeated 0 closes the last one.
		short[] hi = {
				4, 0, 2,
				3, 1, 0
		};
		ShortBuffer hillf = GLUtility.makeShortBuffer(hi);
		
		// The strip over vertices 0 to 3 covers the base as triangles (0,1,2) and (1,2,3).
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glDrawElements(GL10.GL_TRIANGLE_FAN, 6, GL10.GL_UNSIGNED_SHORT, hillf);
	}
	
	//indirect
	public void glupDrawWirePyramid(GL10 gl) {
		
		// Eight pairs for GL_LINES: the four base edges 0-1, 1-3, 3-2 and 2-0, then one slant edge
		// from each corner to apex 4.
		short[] iif = {
				0, 1,
				1, 3,
				3, 2,
				2, 0,
				0, 4,
				1, 4,
				2, 4,
				3, 4
		};
		ShortBuffer iiff = GLUtility.makeShortBuffer(iif);
		// The count 16 is twice the number of edges and must equal the index array length.
		gl.glDrawElements(GL10.GL_LINES, 16, GL10.GL_UNSIGNED_SHORT, iiff);
	}

	//direct and indirect
	public void glupSolidPyramidf(GL10 gl) {
		// Both pyramid variants take no size argument; scaling is left to the caller's transform.
		glupPyramidfPointer(gl);
		glupDrawSolidPyramid(gl);
	}	
	//direct and indirect
	public void glupWirePyramidf(GL10 gl) {
		glupPyramidfPointer(gl);
		glupDrawWirePyramid(gl);
	}
	
	//direct
	public void glupCylinderfPointer(GL10 gl) {
		// 130 xyz vertices. Indices 0 to 63 form the bottom ring at y = -0.5 and 64 to 127 the top
		// ring at y = +0.5, each 64 evenly spaced points of radius 1 in the x-z plane; 128 is the
		// bottom centre and 129 the top centre. The top ring runs the opposite way round, so top
		// index 128 - k sits above bottom index k for k from 1 to 63, and 64 sits above 0.
		float[] v =	{
				  1.000000f, -0.500000f,  0.000000f,  0.995185f, -0.500000f,  0.098017f,  0.980785f, -0.500000f,  0.195090f,  0.956940f, -0.500000f,  0.290285f,  0.923880f, -0.500000f,  0.382683f,  0.881921f, -0.500000f,  0.471397f,  0.831470f, -0.500000f,  0.555570f,  0.773010f, -0.500000f,  0.634393f,  0.707107f, -0.500000f,  0.707107f,  0.634393f, -0.500000f,  0.773010f,  0.555570f, -0.500000f,  0.831470f,  0.471397f, -0.500000f,  0.881921f,  0.382683f, -0.500000f,  0.923880f,  0.290285f, -0.500000f,  0.956940f,  0.195090f, -0.500000f,  0.980785f,  0.098017f, -0.500000f,  0.995185f,  0.000000f, -0.500000f,  1.000000f, -0.098017f, -0.500000f,  0.995185f, -0.195090f, -0.500000f,  0.980785f, -0.290285f, -0.500000f,  0.956940f, -0.382683f, -0.500000f,  0.923880f, -0.471397f, -0.500000f,  0.881921f, -0.555570f, -0.500000f,  0.831470f, -0.634393f, -0.500000f,  0.773010f, -0.707107f, -0.500000f,  0.707107f, -0.773010f, -0.500000f,  0.634393f, -0.831470f, -0.500000f,  0.555570f, -0.881921f, -0.500000f,  0.471397f, -0.923880f, -0.500000f,  0.382683f, -0.956940f, -0.500000f,  0.290285f, -0.980785f, -0.500000f,  0.195090f, -0.995185f, -0.500000f,  0.098017f, -1.000000f, -0.500000f,  0.000000f, -0.995185f, -0.500000f, -0.098017f, -0.980785f, -0.500000f, -0.195090f, -0.956940f, -0.500000f, -0.290285f, -0.923880f, -0.500000f, -0.382683f, -0.881921f, -0.500000f, -0.471397f, -0.831470f, -0.500000f, -0.555570f, -0.773010f, -0.500000f, -0.634393f, -0.707107f, -0.500000f, -0.707107f, -0.634393f, -0.500000f, -0.773010f, -0.555570f, -0.500000f, -0.831470f, -0.471397f, -0.500000f, -0.881921f, -0.382683f, -0.500000f, -0.923880f, -0.290285f, -0.500000f, -0.956940f, -0.195090f, -0.500000f, -0.980785f, -0.098017f, -0.500000f, -0.995185f,  0.000000f, -0.500000f, -1.000000f,  0.098017f, -0.500000f, -0.995185f,  0.195090f, -0.500000f, -0.980785f,  0.290285f, -0.500000f, -0.956940f,  0.382683f, -0.500000f, -0.923880f,  0.471397f, -0.500000f, -0.881921f,  0.555570f, -0.500000f, -0.831470f,  0.634393f, -0.500000f, -0.773010f,  0.707107f, -0.500000f, -0.707107f,  0.773010f, -0.500000f, -0.634393f,  0.831470f, -0.500000f, -0.555570f,  0.881921f, -0.500000f, -0.471397f,  0.923880f, -0.500000f, -0.382683f,  0.956940f, -0.500000f, -0.290285f,  0.980785f, -0.500000f, -0.195090f,  0.995185f, -0.500000f, -0.098017f,  1.000000f,  0.500000f,  0.000000f,  0.995185f,  0.500000f, -0.098017f,  0.980785f,  0.500000f, -0.195090f,  0.956940f,  0.500000f, -0.290285f,  0.923880f,  0.500000f, -0.382683f,  0.881921f,  0.500000f, -0.471397f,  0.831470f,  0.500000f, -0.555570f,  0.773010f,  0.500000f, -0.634393f,  0.707107f,  0.500000f, -0.707107f,  0.634393f,  0.500000f, -0.773010f,  0.555570f,  0.500000f, -0.831470f,  0.471397f,  0.500000f, -0.881921f,  0.382683f,  0.500000f, -0.923880f,  0.290285f,  0.500000f, -0.956940f,  0.195090f,  0.500000f, -0.980785f,  0.098017f,  0.500000f, -0.995185f,  0.000000f,  0.500000f, -1.000000f, -0.098017f,  0.500000f, -0.995185f, -0.195090f,  0.500000f, -0.980785f, -0.290285f,  0.500000f, -0.956940f, -0.382683f,  0.500000f, -0.923880f, -0.471397f,  0.500000f, -0.881921f, -0.555570f,  0.500000f, -0.831470f, -0.634393f,  0.500000f, -0.773010f, -0.707107f,  0.500000f, -0.707107f, -0.773010f,  0.500000f, -0.634393f, -0.831470f,  0.500000f, -0.555570f, -0.881921f,  0.500000f, -0.471397f, -0.923880f,  0.500000f, -0.382683f, -0.956940f,  0.500000f, -0.290285f, -0.980785f,  0.500000f, -0.195090f, -0.995185f,  0.500000f, -0.098017f, -1.000000f,  0.500000f,  0.000000f, -0.995185f,  0.500000f,  0.098017f, -0.980785f,  0.500000f,  0.195090f, -0.956940f,  0.500000f,  0.290285f, -0.923880f,  0.500000f,  0.382683f, -0.881921f,  0.500000f,  0.471397f, -0.831470f,  0.500000f,  0.555570f, -0.773010f,  0.500000f,  0.634393f, -0.707107f,  0.500000f,  0.707107f, -0.634393f,  0.500000f,  0.773010f, -0.555570f,  0.500000f,  0.831470f, -0.471397f,  0.500000f,  0.881921f, -0.382683f,  0.500000f,  0.923880f, -0.290285f,  0.500000f,  0.956940f, -0.195090f,  0.500000f,  0.980785f, -0.098017f,  0.500000f,  0.995185f,  0.000000f,  0.500000f,  1.000000f,  0.098017f,  0.500000f,  0.995185f,  0.195090f,  0.500000f,  0.980785f,  0.290285f,  0.500000f,  0.956940f,  0.382683f,  0.500000f,  0.923880f,  0.471397f,  0.500000f,  0.881921f,  0.555570f,  0.500000f,  0.831470f,  0.634393f,  0.500000f,  0.773010f,  0.707107f,  0.500000f,  0.707107f,  0.773010f,  0.500000f,  0.634393f,  0.831470f,  0.500000f,  0.555570f,  0.881921f,  0.500000f,  0.471397f,  0.923880f,  0.500000f,  0.382683f,  0.956940f,  0.500000f,  0.290285f,  0.980785f,  0.500000f,  0.195090f,  0.995185f,  0.500000f,  0.098017f,  0.000000f, -0.500000f,  0.000000f,  0.000000f,  0.500000f,  0.000000f
			};
		
		// One normal per vertex in the same order. Ring vertices get the outward direction (x, 0,
		// z) of their own position, and the two centres get (0,-1,0) and (0,1,0).
		float[] n = {
				1.000000f, 0.000000f, 0.000000f,  
				0.995185f, 0.000000f, 0.098017f,  
				0.980785f, 0.000000f, 0.195090f,  
				0.956940f, 0.000000f, 0.290285f,  
				0.923880f, 0.000000f, 0.382683f,  
				0.881921f, 0.000000f, 0.471397f,  
				0.831470f, 0.000000f, 0.555570f,  
				0.773010f, 0.000000f, 0.634393f,  
				0.707107f, 0.000000f, 0.707107f,  
				0.634393f, 0.000000f, 0.773010f,  
				0.555570f, 0.000000f, 0.831470f,  
				0.471397f, 0.000000f, 0.881921f,  
				0.382683f, 0.000000f, 0.923880f,  
				0.290285f, 0.000000f, 0.956940f,  
				0.195090f, 0.000000f, 0.980785f,  
				0.098017f, 0.000000f, 0.995185f,  
				0.000000f, 0.000000f, 1.000000f,  
				-0.098017f, 0.000000f, 0.995185f,  
				-0.195090f, 0.000000f, 0.980785f,  
				-0.290285f, 0.000000f, 0.956940f,  
				-0.382683f, 0.000000f, 0.923880f,  
				-0.471397f, 0.000000f, 0.881921f,  
				-0.555570f, 0.000000f, 0.831470f,  
				-0.634393f, 0.000000f, 0.773010f,  
				-0.707107f, 0.000000f, 0.707107f,  
				-0.773010f, 0.000000f, 0.634393f,  
				-0.831470f, 0.000000f, 0.555570f,  
				-0.881921f, 0.000000f, 0.471397f,  
				-0.923880f, 0.000000f, 0.382683f,  
				-0.956940f, 0.000000f, 0.290285f,  
				-0.980785f, 0.000000f, 0.195090f,  
				-0.995185f, 0.000000f, 0.098017f,  
				-1.000000f, 0.000000f, 0.000000f,  
				-0.995185f, 0.000000f, -0.098017f,  
				-0.980785f, 0.000000f, -0.195090f,  
				-0.956940f, 0.000000f, -0.290285f,  
				-0.923880f, 0.000000f, -0.382683f,  
				-0.881921f, 0.000000f, -0.471397f,  
				-0.831470f, 0.000000f, -0.555570f,  
				-0.773010f, 0.000000f, -0.634393f,  
				-0.707107f, 0.000000f, -0.707107f,  
				-0.634393f, 0.000000f, -0.773010f,  
				-0.555570f, 0.000000f, -0.831470f,  
				-0.471397f, 0.000000f, -0.881921f,  
				-0.382683f, 0.000000f, -0.923880f,  
				-0.290285f, 0.000000f, -0.956940f,  
				-0.195090f, 0.000000f, -0.980785f,  
				-0.098017f, 0.000000f, -0.995185f,  
				0.000000f, 0.000000f, -1.000000f,  
				0.098017f, 0.000000f, -0.995185f,  
				0.195090f, 0.000000f, -0.980785f,  
				0.290285f, 0.000000f, -0.956940f,  
				0.382683f, 0.000000f, -0.923880f,  
				0.471397f, 0.000000f, -0.881921f,  
				0.555570f, 0.000000f, -0.831470f,  
				0.634393f, 0.000000f, -0.773010f,  
				0.707107f, 0.000000f, -0.707107f,  
				0.773010f, 0.000000f, -0.634393f,  
				0.831470f, 0.000000f, -0.555570f,  
				0.881921f, 0.000000f, -0.471397f,  
				0.923880f, 0.000000f, -0.382683f,  
				0.956940f, 0.000000f, -0.290285f,  
				0.980785f, 0.000000f, -0.195090f,  
				0.995185f, 0.000000f, -0.098017f,  
				1.000000f, 0.000000f, 0.000000f,  
				0.995185f, 0.000000f, -0.098017f,  
				0.980785f, 0.000000f, -0.195090f,  
				0.956940f, 0.000000f, -0.290285f,  
				0.923880f, 0.000000f, -0.382683f,  
				0.881921f, 0.000000f, -0.471397f,  
				0.831470f, 0.000000f, -0.555570f,  
				0.773010f, 0.000000f, -0.634393f,  
				0.707107f, 0.000000f, -0.707107f,  
				0.634393f, 0.000000f, -0.773010f,  
				0.555570f, 0.000000f, -0.831470f,  
				0.471397f, 0.000000f, -0.881921f,  
				0.382683f, 0.000000f, -0.923880f,  
				0.290285f, 0.000000f, -0.956940f,  
				0.195090f, 0.000000f, -0.980785f,  
				0.098017f, 0.000000f, -0.995185f,  
				0.000000f, 0.000000f, -1.000000f,  
				-0.098017f, 0.000000f, -0.995185f,  
				-0.195090f, 0.000000f, -0.980785f,  
				-0.290285f, 0.000000f, -0.956940f,  
				-0.382683f, 0.000000f, -0.923880f,  
				-0.471397f, 0.000000f, -0.881921f,  
				-0.555570f, 0.000000f, -0.831470f,  
				-0.634393f, 0.000000f, -0.773010f,  
				-0.707107f, 0.000000f, -0.707107f,  
				-0.773010f, 0.000000f, -0.634393f,  
				-0.831470f, 0.000000f, -0.555570f,  
				-0.881921f, 0.000000f, -0.471397f,  
				-0.923880f, 0.000000f, -0.382683f,  
				-0.956940f, 0.000000f, -0.290285f,  
				-0.980785f, 0.000000f, -0.195090f,  
				-0.995185f, 0.000000f, -0.098017f,  
				-1.000000f, 0.000000f, 0.000000f,  
				-0.995185f, 0.000000f, 0.098017f,  
				-0.980785f, 0.000000f, 0.195090f,  
				-0.956940f, 0.000000f, 0.290285f,  
				-0.923880f, 0.000000f, 0.382683f,  
				-0.881921f, 0.000000f, 0.471397f,  
				-0.831470f, 0.000000f, 0.555570f,  
				-0.773010f, 0.000000f, 0.634393f,  
				-0.707107f, 0.000000f, 0.707107f,  
				-0.634393f, 0.000000f, 0.773010f,  
				-0.555570f, 0.000000f, 0.831470f,  
				-0.471397f, 0.000000f, 0.881921f,  
				-0.382683f, 0.000000f, 0.923880f,  
				-0.290285f, 0.000000f, 0.956940f,  
				-0.195090f, 0.000000f, 0.980785f,  
				-0.098017f, 0.000000f, 0.995185f,  
				0.000000f, 0.000000f, 1.000000f,  
				0.098017f, 0.000000f, 0.995185f,  
				0.195090f, 0.000000f, 0.980785f,  
				0.290285f, 0.000000f, 0.956940f,  
				0.382683f, 0.000000f, 0.923880f,  
				0.471397f, 0.000000f, 0.881921f,  
				0.555570f, 0.000000f, 0.831470f,  
				0.634393f, 0.000000f, 0.773010f,  
				0.707107f, 0.000000f, 0.707107f,  
				0.773010f, 0.000000f, 0.634393f,  
				0.831470f, 0.000000f, 0.555570f,  
				0.881921f, 0.000000f, 0.471397f,  
				0.923880f, 0.000000f, 0.382683f,  
				0.956940f, 0.000000f, 0.290285f,  
				0.980785f, 0.000000f, 0.195090f,  
				0.995185f, 0.000000f, 0.098017f,  
				0.000000f, -1.000000f, 0.000000f,   
				0.000000f, 1.000000f, 0.000000f
		};
			
		FloatBuffer vf = GLUtility.makeFloatBuffer(v);
		FloatBuffer nf = GLUtility.makeFloatBuffer(n);
		
		// Both pointers describe the same 130-vertex order, which the index lists in the draw
		// methods rely on.
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vf);
		gl.glNormalPointer(GL10.GL_FLOAT, 0, nf);
	}
	//indirect
	public void glupDrawSolidCylinder(GL10 gl) {
		
		// Fan for the bottom cap: centre 128, then ring 0 to 63, then 0 again to close. 66 indices
		// give 64 triangles.
		short[] bottomf = {
				128, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
				11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
				21, 22, 23, 24, 25, 26, 27, 28, 29, 30,
				31, 32, 33, 34, 35, 36, 37, 38, 39, 40,
				41, 42, 43, 44, 45, 46, 47, 48, 49, 50,
				51, 52, 53, 54, 55, 56, 57, 58, 59, 60,
				61, 62, 63, 0
		};
		
		// The same layout for the top cap, with centre 129 and ring 64 to 127 closed by 64.
		short[] topf = {
				129, 64, 65, 66, 67, 68, 69, 70, 71,
				72, 73, 74, 75, 76, 77, 78, 79, 80,
				81, 82, 83, 84, 85, 86, 87, 88, 89,
				90, 91, 92, 93, 94, 95, 96, 97, 98,
				99, 100, 101, 102, 103, 104, 105, 106, 107,
				108, 109, 110, 111, 112, 113, 114, 115, 116, 
				117, 118, 119, 120, 121, 122, 123, 124, 125,
				126, 127, 64
		};
			
		// Alternates each bottom index k with the top index above it: 0 with 64, 1 with 127, 2
		// with 126, and so on, ending with 0, 64 again to close the tube. 130 indices give 128
		// strip triangles, two per side quad.
		short[] sidef = {
				0, 64, 1, 
				127, 2, 126, 
				3, 125, 4, 
				124, 5, 123, 
				6, 122, 7, 
				121, 8, 120, 
				9, 119, 10, 
				118, 11, 117, 
				12, 116, 13,
				115, 14, 114, 
				15, 113, 16, 
				112, 17, 111, 
				18, 110, 19,
				109, 20, 108, 
				21, 107, 22,
				106, 23, 105, 
				24, 104, 25,
				103, 26, 102, 
				27, 101, 28,
				100, 29, 99, 
				30, 98, 31,
				97, 32, 96, 
				33, 95, 34,
				94, 35, 93, 
				36, 92, 37,
				91, 38, 90, 
				39, 89, 40,
				88, 41, 87, 
				42, 86, 43,
				85, 44, 84, 
				45, 83, 46,
				82, 47, 81, 
				48, 80, 49,
				79, 50, 78,
				51, 77, 52,
				76, 53, 75, 
				54, 74, 55,
				73, 56, 72,
				57, 71, 58,
				70, 59, 69, 
				60, 68, 61,
				67, 62, 66, 
				63, 65, 0, 64
		};
		
		ShortBuffer bottomff = GLUtility.makeShortBuffer(bottomf);
		ShortBuffer topff 	 = GLUtility.makeShortBuffer(topf);
		ShortBuffer sideff 	 = GLUtility.makeShortBuffer(sidef);
		
		// The counts 66, 66 and 130 must equal the lengths of the three index arrays.
		gl.glDrawElements(GL10.GL_TRIANGLE_FAN, 66, GL10.GL_UNSIGNED_SHORT, bottomff);
		gl.glDrawElements(GL10.GL_TRIANGLE_FAN, 66, GL10.GL_UNSIGNED_SHORT, topff);
		gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 130, GL10.GL_UNSIGNED_SHORT, sideff);
	}
	//indirect
	public void glupDrawWireCylinder(GL10 gl) {
		
		// The index lists are the same as for the solid cylinder; only the primitive types differ.
		short[] bottomf = {
				128, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
				11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
				21, 22, 23, 24, 25, 26, 27, 28, 29, 30,
				31, 32, 33, 34, 35, 36, 37, 38, 39, 40,
				41, 42, 43, 44, 45, 46, 47, 48, 49, 50,
				51, 52, 53, 54, 55, 56, 57, 58, 59, 60,
				61, 62, 63, 0
		};
			
		short[] topf = {
				129, 64, 65, 66, 67, 68, 69, 70, 71,
				72, 73, 74, 75, 76, 77, 78, 79, 80,
				81, 82, 83, 84, 85, 86, 87, 88, 89,
				90, 91, 92, 93, 94, 95, 96, 97, 98,
				99, 100, 101, 102, 103, 104, 105, 106, 107,
				108, 109, 110, 111, 112, 113, 114, 115, 116, 
				117, 118, 119, 120, 121, 122, 123, 124, 125,
				126, 127, 64
		};
		
		short[] sidef = {
				0, 64, 1, 
				127, 2, 126, 
				3, 125, 4, 
				124, 5, 123, 
				6, 122, 7, 
				121, 8, 120, 
				9, 119, 10, 
				118, 11, 117, 
				12, 116, 13,
				115, 14, 114, 
				15, 113, 16, 
				112, 17, 111, 
				18, 110, 19,
				109, 20, 108, 
				21, 107, 22,
				106, 23, 105, 
				24, 104, 25,
				103, 26, 102, 
				27, 101, 28,
				100, 29, 99, 
				30, 98, 31,
				97, 32, 96, 
				33, 95, 34,
				94, 35, 93, 
				36, 92, 37,
				91, 38, 90, 
				39, 89, 40,
				88, 41, 87, 
				42, 86, 43,
				85, 44, 84, 
				45, 83, 46,
				82, 47, 81, 
				48, 80, 49,
				79, 50, 78,
				51, 77, 52,
				76, 53, 75, 
				54, 74, 55,
				73, 56, 72,
				57, 71, 58,
				70, 59, 69, 
				60, 68, 61,
				67, 62, 66, 
				63, 65, 0, 64
		};
		
		ShortBuffer bottomff = GLUtility.makeShortBuffer(bottomf);
		ShortBuffer topff 	 = GLUtility.makeShortBuffer(topf);
		ShortBuffer sideff 	 = GLUtility.makeShortBuffer(sidef);
		
		// Because each cap list begins with its centre, the loop also draws a segment from the
		// centre to the first rim vertex, and closes from the last index back to the centre.
		gl.glDrawElements(GL10.GL_LINE_LOOP, 66, GL10.GL_UNSIGNED_SHORT, bottomff);
		gl.glDrawElements(GL10.GL_LINE_LOOP, 66, GL10.GL_UNSIGNED_SHORT, topff);
		// GL_LINES reads the side list as 65 pairs, each a bottom vertex and the top vertex above
		// it. This draws the 64 vertical edges, with the edge at index 0 drawn twice.
		gl.glDrawElements(GL10.GL_LINES, 130, GL10.GL_UNSIGNED_SHORT, sideff);
				
	}

	//direct and indirect
	public void glupRect2fPointer(GL10 gl, float xs, float ys, float xe, float ye) {
		// Fixes z at 0, so the rectangle lies in the z = 0 plane with +z normals.
		glupRect3fPointer(gl, xs, ys, xe, ye, 0.0f);
	}	
	//direct and indirect
	public void glupRect2f(GL10 gl, float xs, float ys, float xe, float ye) {
		
		glupRect3f(gl, xs, ys, xe, ye, 0.0f);
	}
	//direct
	public void glupCirclefPointer(GL10 gl, float radius) {
		
		// 512 edges, within the 516 limit and matching the 512 assumed by glupDrawSolidCircle and
		// glupDrawWireCircle. Texture coordinates are set as well.
		glupTexPolygonfPointer(gl, radius, 512);
	}
	//indirect
	public void glupDrawSolidCircle(GL10 gl) {
		
		glupDrawSolidPolygon(gl, 512);
	}
	//indirect
 	public void glupDrawWireCircle(GL10 gl) {
		
		glupDrawWirePolygon(gl, 512);
	}
 	//direct and indirect
	public void glupSolidCirclef(GL10 gl, float radius) {
		
		// Uses 64 edges and the plain polygon pointer, so no texture coordinates are set, unlike
		// the 512-edge glupCirclefPointer path.
		glupSolidPolygonf(gl, radius, 64);
	}
	//direct and indirect
	public void glupWireCirclef(GL10 gl, float radius) {
		
		glupWirePolygonf(gl, radius, 64);
	}
}
