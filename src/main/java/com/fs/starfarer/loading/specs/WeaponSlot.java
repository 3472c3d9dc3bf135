/*
 * Describes one mount point on a ship or other combat entity: its weapon type, mount kind (turret,
 * hardpoint, hidden), size, facing angle, firing arc, a node and an optional list of launch
 * points. The position methods rotate the node or a launch point offset by the entity's facing
 * and, for world results, add the entity's location. weaponFits decides from size and type rules
 * whether a weapon spec may be mounted here. Every node-based method reads
 * getNode().getPosition(), so a node must be set, by constructor or setNode, before any of them is
 * called.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class WeaponSlot
        implements WeaponSlotAPI, Cloneable
{
    private WeaponType weaponType;
    private SlotType slotType;
    private WeaponSize slotSize;
    private Vector2f displayPosition;
    private LaunchPoint node;                 // location when computing positions and aiming
    /**
     * Slot direction in degrees relative to the entity's facing; the centre of the firing arc is
     * facing plus this value.
     */
    private float angle;
    /**
     * Arc width handed to Utils.getDistanceFromArc together with that centre.
     */
    private float arc;
    private float renderOrderMod;
    private java.lang.String id;
    /**
     * Starts empty; launch positions fall back to the entity centre until points are added.
     */
    private List<LaunchPoint> launchPoints = new ArrayList();

    @Override
    public WeaponSlot clone()
    {
        try
        {
            WeaponSlot copy = (WeaponSlot) super.clone();
            copy.launchPoints = new ArrayList(launchPoints);
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            throw new RuntimeException(e);
        }
    }

    public WeaponSlot(java.lang.String id, WeaponType type, WeaponSize size, SlotType slotType, Vector2f displayPosition, LaunchPoint node, float angle, float arc)
    {
        this.displayPosition = displayPosition;
        this.id = id;
        this.weaponType = type;
        this.slotType = slotType;
        this.slotSize = size;
        this.angle = angle;
        this.arc = arc;
        this.node = node;
    }

    public float getRenderOrderMod()
    {
        return renderOrderMod;
    }

    public void setRenderOrderMod(float renderOrderMod)
    {
        this.renderOrderMod = renderOrderMod;
    }

    public void addLaunchPoint(LaunchPoint launchPoint)
    {
        launchPoints.add(launchPoint);
    }

    public List<LaunchPoint> getLaunchPoints()
    {
        return launchPoints;
    }

    public List<Vector2f> getLaunchPointOffsets()
    {
        List list = new ArrayList();

        if ((launchPoints == null) || (launchPoints.isEmpty()))
        {
            return list;
        }

        for (LaunchPoint launchPoint : launchPoints)
        {
            list.add(launchPoint.getPosition());
        }

        return list;
    }

    public boolean isHardpoint()
    {
        if (slotType == SlotType.HARDPOINT)
        {
            return true;
        }

        return false;
    }

    public boolean isTurret()
    {
        if (slotType == SlotType.TURRET)
        {
            return true;
        }

        return false;
    }

    public boolean isHidden()
    {
        if (slotType == SlotType.HIDDEN)
        {
            return true;
        }

        return false;
    }

    public boolean isLaunchBay()
    {
        if (weaponType == WeaponType.LAUNCH_BAY)
        {
            return true;
        }

        return false;
    }

    public boolean isStationModule()
    {
        if (weaponType == WeaponType.STATION_MODULE)
        {
            return true;
        }

        return false;
    }

    public boolean isWeaponSlot()
    {
        if ((weaponType != WeaponType.BALLISTIC)
                && (weaponType != WeaponType.ENERGY)
                && (weaponType != WeaponType.UNIVERSAL)
                && (weaponType != WeaponType.HYBRID)
                && (weaponType != WeaponType.SYNERGY)
                && (weaponType != WeaponType.COMPOSITE)
                && (weaponType != WeaponType.MISSILE))
        {
            return false;
        }

        return true;
    }

    public java.lang.String getId()
    {
        return this.id;
    }

    public void setId(java.lang.String id)
    {
        this.id = id;
    }

    public void setNode(java.lang.String name, Vector2f position)
    {
        this.node = new LaunchPoint(name, position);
    }

    public WeaponType getWeaponType()
    {
        return weaponType;
    }

    public void setWeaponType(WeaponType type)
    {
        this.weaponType = type;
    }

    public SlotType getSlotType()
    {
        return slotType;
    }

    public void setSlotType(SlotType slotType)
    {
        this.slotType = slotType;
    }

    public WeaponSize getSlotSize()
    {
        return slotSize;
    }

    public void setSlotSize(WeaponSize size)
    {
        this.slotSize = size;
    }

    public float getArc()
    {
        return arc;
    }

    public void setArc(float arc)
    {
        this.arc = arc;
    }

    public LaunchPoint getNode()
    {
        return this.node;
    }

    public Vector2f getLocation()
    {
        return this.getNode().getPosition();
    }

    public void setNode(LaunchPoint node)
    {
        this.node = node;
    }

    public float getAngle()
    {
        return this.angle;
    }

    public void setAngle(float angle)
    {
        this.angle = angle;
    }

    public Vector2f getDisplayPosition()
    {
        return this.displayPosition;
    }

    public void setDisplayPosition(Vector2f displayPosition)
    {
        this.displayPosition = displayPosition;
    }

    public float distanceFromArc(Ship ship, Vector2f position)
    {
        float distance = Utils.getAngle(Vector2f.sub(position, computePosition(ship), new Vector2f()));
        return Utils.getDistanceFromArc(ship.getFacing() + this.angle, this.arc, distance);
    }

    public float computeMidArcAngle(ShipAPI ship)
    {
        return ship.getFacing() + this.angle;
    }

    public Vector2f computePosition(CombatEntityAPI entity)
    {
        Vector2f nodePosition = this.getNode().getPosition();
        float facing = entity.getFacing();

        Vector2f result = new Vector2f(entity.getLocation());

        float cos = (float) Math.cos(Math.toRadians(facing));
        float sin = (float) Math.sin(Math.toRadians(facing));

        result.x += nodePosition.x * cos - nodePosition.y * sin;
        result.y += nodePosition.x * sin + nodePosition.y * cos;

        return result;
    }

    public Vector2f computePosition(CombatEntityAPI entity, Vector2f offset)
    {
        if (offset == null)
        {
            return computePosition(entity);
        }

        Vector2f nodePosition = this.getNode().getPosition();
        Vector2f rotatedOffset = Utils.rotate(offset, getAngle());
        rotatedOffset.negate();
        float facing = entity.getFacing();

        Vector2f result = new Vector2f(entity.getLocation());

        float cos = (float) Math.cos(Math.toRadians(facing));
        float sin = (float) Math.sin(Math.toRadians(facing));

        result.x += (nodePosition.x + rotatedOffset.x) * cos - (nodePosition.y + rotatedOffset.y) * sin;
        result.y += (nodePosition.x + rotatedOffset.x) * sin + (nodePosition.y + rotatedOffset.y) * cos;

        return result;
    }

    public Vector2f computePosition(Ship ship, Vector2f offset)
    {
        if (offset == null)
        {
            return computePosition(ship);
        }

        Vector2f nodePosition = this.getNode().getPosition();
        Vector2f rotatedOffset = Utils.rotate(offset, getAngle());
        rotatedOffset.negate();
        float facing = ship.getFacing();

        Vector2f result = new Vector2f(ship.getLocation());

        float cos = (float) Math.cos(Math.toRadians(facing));
        float sin = (float) Math.sin(Math.toRadians(facing));

        result.x += (nodePosition.x + rotatedOffset.x) * cos - (nodePosition.y + rotatedOffset.y) * sin;
        result.y += (nodePosition.x + rotatedOffset.x) * sin + (nodePosition.y + rotatedOffset.y) * cos;

        return result;
    }

    public Vector2f computeRelativePosition(CombatEntityAPI entity)
    {
        return computeRelativePosition(entity.getFacing());
    }

    public Vector2f computeRelativePosition(float facing)
    {
        Vector2f nodePosition = this.getNode().getPosition();
        float angleDegrees = facing;

        Vector2f result = new Vector2f();

        float cos = (float) Math.cos(Math.toRadians(angleDegrees));
        float sin = (float) Math.sin(Math.toRadians(angleDegrees));

        result.x += nodePosition.x * cos - nodePosition.y * sin;
        result.y += nodePosition.x * sin + nodePosition.y * cos;

        return result;
    }

    public Vector2f getNodePositionWithOffset(Vector2f offset)
    {
        if (offset == null)
        {
            return new Vector2f(getNode().getPosition());
        }

        Vector2f rotatedOffset = Utils.rotate(offset, getAngle());
        rotatedOffset.negate();
        return Vector2f.add(getNode().getPosition(), rotatedOffset, new Vector2f());
    }

    public Vector2f computeRelativePosition(float facing, Vector2f offset)
    {
        if (offset == null)
        {
            return computeRelativePosition(facing);
        }

        Vector2f nodePosition = this.getNode().getPosition();
        Vector2f rotatedOffset = Utils.rotate(offset, getAngle());
        rotatedOffset.negate();
        float angleDegrees = facing;

        Vector2f result = new Vector2f();

        float cos = (float) Math.cos(Math.toRadians(angleDegrees));
        float sin = (float) Math.sin(Math.toRadians(angleDegrees));

        result.x += (nodePosition.x + rotatedOffset.x) * cos - (nodePosition.y + rotatedOffset.y) * sin;
        result.y += (nodePosition.x + rotatedOffset.x) * sin + (nodePosition.y + rotatedOffset.y) * cos;

        return result;
    }

    public Vector2f computeLaunchPosition(int index, Ship ship)
    {
        if (launchPoints.size() <= 0)
        {
            return new Vector2f(ship.getLocation());
        }

        int wrappedIndex = index % launchPoints.size();
        Vector2f launchOffset = launchPoints.get(wrappedIndex).getPosition();
        float facing = ship.getFacing();

        Vector2f result = new Vector2f(ship.getLocation());

        float cos = (float) Math.cos(Math.toRadians(facing));
        float sin = (float) Math.sin(Math.toRadians(facing));

        result.x += launchOffset.x * cos - launchOffset.y * sin;
        result.y += launchOffset.x * sin + launchOffset.y * cos;

        return result;
    }

    public Vector2f computeRelativeLaunchPosition(int index, Ship ship)
    {
        if (launchPoints.size() <= 0)
        {
            return new Vector2f();
        }

        int wrappedIndex = index % launchPoints.size();
        Vector2f launchOffset = launchPoints.get(wrappedIndex).getPosition();
        float facing = ship.getFacing();

        Vector2f result = new Vector2f();

        float cos = (float) Math.cos(Math.toRadians(facing));
        float sin = (float) Math.sin(Math.toRadians(facing));

        result.x += launchOffset.x * cos - launchOffset.y * sin;
        result.y += launchOffset.x * sin + launchOffset.y * cos;

        return result;
    }

    public boolean weaponFits(WeaponSpecAPI spec)
    {
        if (spec == null)
        {
            return false;
        }

        if (spec.getSize().ordinal() > this.slotSize.ordinal())
        {
            return false;
        }

        // Station modules, system-mount weapons and anything hinted as SYSTEM are rejected before
        // type matching.
        WeaponType mountType = spec.getMountType();
        if (mountType == WeaponType.STATION_MODULE)
        {
            return false;
        }
        if (mountType == WeaponType.SYSTEM)
        {
            return false;
        }
        if (spec.getAIHints().contains(WeaponAPI.AIHints.SYSTEM))
        {
            return false;
        }
        // direct is set when either the mount type or the spec's own type equals the slot type;
        // compatible is set when one side is a mixed type (HYBRID, SYNERGY, COMPOSITE, UNIVERSAL)
        // that accepts the other side's type.
        int direct = (mountType == this.weaponType ? 1 : 0) | (spec.getType() == this.weaponType ? 1 : 0);
        int compatible = 0
                | ((mountType == WeaponType.HYBRID) && ((this.weaponType == WeaponType.ENERGY) || (this.weaponType == WeaponType.BALLISTIC) || (this.weaponType == WeaponType.UNIVERSAL) || (this.weaponType == WeaponType.HYBRID)) ? 1 : 0) | ((mountType == WeaponType.SYNERGY) && ((this.weaponType == WeaponType.ENERGY) || (this.weaponType == WeaponType.MISSILE) || (this.weaponType == WeaponType.UNIVERSAL) || (this.weaponType == WeaponType.SYNERGY)) ? 1 : 0) | ((mountType == WeaponType.COMPOSITE) && ((this.weaponType == WeaponType.BALLISTIC) || (this.weaponType == WeaponType.MISSILE) || (this.weaponType == WeaponType.UNIVERSAL) || (this.weaponType == WeaponType.COMPOSITE)) ? 1 : 0) | ((mountType == WeaponType.UNIVERSAL) && ((this.weaponType == WeaponType.BALLISTIC) || (this.weaponType == WeaponType.MISSILE) || (this.weaponType == WeaponType.ENERGY) || (this.weaponType == WeaponType.HYBRID) || (this.weaponType == WeaponType.COMPOSITE) || (this.weaponType == WeaponType.SYNERGY)) ? 1 : 0) | ((this.weaponType == WeaponType.HYBRID) && ((mountType == WeaponType.ENERGY) || (mountType == WeaponType.BALLISTIC)) ? 1 : 0) | ((this.weaponType == WeaponType.SYNERGY) && ((mountType == WeaponType.ENERGY) || (mountType == WeaponType.MISSILE)) ? 1 : 0) | ((this.weaponType == WeaponType.COMPOSITE) && ((mountType == WeaponType.BALLISTIC) || (mountType == WeaponType.MISSILE)) ? 1 : 0) | ((this.weaponType == WeaponType.UNIVERSAL) && ((mountType == WeaponType.BALLISTIC) || (mountType == WeaponType.MISSILE) || (mountType == WeaponType.ENERGY)) ? 1 : 0);
        if ((direct == 0) && (compatible == 0))
        {
            return false;
        }
        if ((direct != 0) && (spec.getSize().ordinal() < this.slotSize.ordinal() - 1))
        {
            return false;
        }
        if ((direct == 0) && (compatible != 0) && (spec.getSize().ordinal() != this.slotSize.ordinal()))
        {
            return false;
        }

        return true;
    }

    public boolean isSystemSlot()
    {
        if (weaponType == WeaponType.SYSTEM)
        {
            return true;
        }

        return false;
    }

    public boolean isBuiltIn()
    {
        if (weaponType == WeaponType.BUILT_IN)
        {
            return true;
        }

        return false;
    }

    public boolean isDecorative()
    {
        if (weaponType == WeaponType.DECORATIVE)
        {
            return true;
        }

        return false;
    }

    public static enum SlotType
    {
        TURRET("Turret"),
        HARDPOINT("Hardpoint"),
        HIDDEN("Hidden");

        private java.lang.String label;

        private SlotType(java.lang.String label)
        {
            this.label = label;
        }

        public java.lang.String getLabel()
        {
            return this.label;
        }
    }
}
