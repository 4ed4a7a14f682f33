/*
 * Draws the large hand as a textured sprite through the shared "arrow" shader program. The
 * constructor fixes depth, size and texture window from AdManager and ClockModel values. load
 * looks up attribute and uniform locations. draw binds the texture and sets matrix, rotation,
 * position and invert flag. load must run before draw, and a caller must set sprite first, since
 * draw dereferences both without checks.
 */
package unnamed;

public class ArrowLarge extends Renderable {
	
	private ShaderProgram shader = null;			// The rendering shader	
    public Sprite sprite = null; 				
    int invertLoc = -1; 							// Invert location
	
	public ArrowLarge(){
		super();
		setDepth(3f);
		// Width is hourHandSize/1024 of the scaled height; with hourHandSize 256 and handScale 2
		// the size is (0.5, 2).
		setSize( (AdManager.hourHandSize/1024.0f) * ClockModel.handScale, 1f * ClockModel.handScale );						
		setTextureScale(AdManager.hourHandSize/1024.0f, 1f);
		setTextureOffset(AdManager.hourHandOffset, 0f);
    }
	
	public void load(){
		shader = WallpaperRenderer.shaderEffects.getProgram("arrow");
        
        positionAttrib = shader.attribute("vec3", "a_Position");
        texCoordAttrib = shader.attribute("vec2", "a_Texture");
		
		projectionViewUniform = shader.uniform("mat4", "u_ProjectionView");
		rotationUniform = shader.uniform("float", "u_RotationAngle");
		textureUniform = shader.uniform("sampler2D", "u_TextureDiffuse");
		positionUniform = shader.uniform("vec2", "u_Position");
        invertLoc = shader.uniform("float", "u_Invert");
	}
	
	@SuppressWarnings("static-access")
	@Override
	public void draw(Camera camera){
		shader.use();
		
		// Configure shader tex & pos
		shader.uniformAt(textureUniform).setSampler(ShaderProgram.textureUnit);
		sprite.bind(sprite.getTextureId(), ShaderProgram.textureUnit);
		
		shader.uniformAt(projectionViewUniform).setMatrix(camera.projectionView); 
		shader.uniformAt(rotationUniform).setFloat(rotation); 	// Rotation angle		
		shader.uniformAt(positionUniform).setVec2(positionX, positionY);	// Screen pos
		
		shader.uniformAt(invertLoc).setFloat(ClockModel.invertArrows ? 1.0f : 0.0f); 
	}
	

}
