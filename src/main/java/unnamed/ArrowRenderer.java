/*
 * Draws the second hand from the arrows texture, sampling only the second-hand region of the
 * atlas. loadShader must run before draw, because draw sets uniforms through the handles that
 * loadShader looks up.
 */
package unnamed;

public class ArrowRenderer extends Renderable {
	private ShaderProgram shaderProgram = null;
	public Sprite arrowTexture = null;

	/**
	 * Stays -1 until loadShader looks up u_Invert.
	 */
	int invertUniform = -1;
	public ArrowRenderer() {
		setScaleFactor(1f);
		// The texture region starts at the 684 pixel second hand offset and is 340 pixels wide, both
		// as fractions of 1024.
		setTextureScale(AdManager.secondHandSize / 1024.0F, 1f);
		setTextureOffset(AdManager.secondHandOffset / 1024.0F, 0f);
	}

	public void loadShader() {
		shaderProgram = WallpaperRenderer.shaderEffects.getProgram("arrow");

		// GPU pointers
		positionAttrib = shaderProgram.attribute("vec3", "a_Position");
		texCoordAttrib = shaderProgram.attribute("vec2", "a_Texture");
		projectionViewUniform = shaderProgram.uniform("mat4", "u_ProjectionView");
		rotationUniform = shaderProgram.uniform("float", "u_RotationAngle");
		textureUniform = shaderProgram.uniform("sampler2D", "u_TextureDiffuse");
		positionUniform = shaderProgram.uniform("vec2", "u_Position");
		invertUniform = shaderProgram.uniform("float", "u_Invert");

	}

	/**
	 * Sets only state here: the program, the sampler's texture unit, the bound texture and the
	 * uniforms for view, rotation, position and invert.
	 */
	@Override
	public void draw(Camera scene) {
		shaderProgram.use();
		shaderProgram.uniformAt(textureUniform).setSampler(ShaderProgram.textureUnit);
		arrowTexture.bind(arrowTexture.getTextureId(), ShaderProgram.textureUnit);
		shaderProgram.uniformAt(projectionViewUniform).setMatrix(scene.projectionView);
		shaderProgram.uniformAt(rotationUniform).setFloat(rotation);
		shaderProgram.uniformAt(positionUniform).setVec2(positionX, positionY);
		// The shader gets the boolean as a float, 1 when inverted and 0 otherwise.
		shaderProgram.uniformAt(invertUniform).setFloat(ClockModel.invertArrows ? 1f : 0f);		
	}

	

	

}
