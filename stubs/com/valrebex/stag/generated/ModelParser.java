/*
 * Stand-in for the ModelParser that Stag generates for the com.valrebex.networking models (stand-ins themselves,
 * in stubs/com/valrebex/networking/model): each model is written and read field by field through Gson's
 * reflective adapter, taken from a Gson without Stag's factory so that it does not come back here.
 */
package com.valrebex.stag.generated;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class ModelParser {

    /**
     * Plain default Gson with nothing registered. Settings such as naming policies, exclusions or
     * type adapters on the caller's Gson never reach these models. Gson caches the adapter it
     * builds for each class, so repeated calls reuse it.
     */
    private static final Gson REFLECTIVE = new Gson();

    private ModelParser() {
    }

    private static <T> void writeModel(JsonWriter writer, T data, Class<T> type) throws IOException {
        REFLECTIVE.getAdapter(type).write(writer, data);
    }

    private static <T> T readModel(JsonReader reader, Class<T> type) throws IOException {
        return REFLECTIVE.getAdapter(type).read(reader);
    }

    /**
     * The gson parameter is ignored here and in every other method of this stub. Adapters come
     * only from REFLECTIVE.
     */
    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Item data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Item.class);
    }

    static com.valrebex.networking.model.Item readItem(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Item.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.common.Marker data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.common.Marker.class);
    }

    static com.valrebex.networking.model.common.Marker readMarker(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.common.Marker.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Property data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Property.class);
    }

    static com.valrebex.networking.model.Property readProperty(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Property.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Status data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Status.class);
    }

    static com.valrebex.networking.model.Status readStatus(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Status.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Snapshot data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Snapshot.class);
    }

    static com.valrebex.networking.model.Snapshot readSnapshot(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Snapshot.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.common.Flag data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.common.Flag.class);
    }

    static com.valrebex.networking.model.common.Flag readFlag(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.common.Flag.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Catalog.Page data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Catalog.Page.class);
    }

    static com.valrebex.networking.model.Catalog.Page readCatalogPage(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Catalog.Page.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Fragment data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Fragment.class);
    }

    static com.valrebex.networking.model.Fragment readFragment(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Fragment.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Measure data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Measure.class);
    }

    static com.valrebex.networking.model.Measure readMeasure(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Measure.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Part data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Part.class);
    }

    static com.valrebex.networking.model.Part readPart(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Part.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Catalog data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Catalog.class);
    }

    static com.valrebex.networking.model.Catalog readCatalog(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Catalog.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.support.Stage data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.support.Stage.class);
    }

    static com.valrebex.networking.model.support.Stage readStage(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.support.Stage.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.support.Scope data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.support.Scope.class);
    }

    static com.valrebex.networking.model.support.Scope readScope(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.support.Scope.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Choice data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Choice.class);
    }

    static com.valrebex.networking.model.Choice readChoice(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Choice.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Document data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Document.class);
    }

    static com.valrebex.networking.model.Document readDocument(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Document.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.support.Context data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.support.Context.class);
    }

    static com.valrebex.networking.model.support.Context readContext(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.support.Context.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Archive data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Archive.class);
    }

    static com.valrebex.networking.model.Archive readArchive(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Archive.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Target data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Target.class);
    }

    static com.valrebex.networking.model.Target readTarget(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Target.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.common.Badge data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.common.Badge.class);
    }

    static com.valrebex.networking.model.common.Badge readBadge(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.common.Badge.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Setting data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Setting.class);
    }

    static com.valrebex.networking.model.Setting readSetting(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Setting.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Container data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Container.class);
    }

    static com.valrebex.networking.model.Container readContainer(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Container.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Note data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Note.class);
    }

    static com.valrebex.networking.model.Note readNote(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Note.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Descriptor data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Descriptor.class);
    }

    static com.valrebex.networking.model.Descriptor readDescriptor(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Descriptor.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Piece data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Piece.class);
    }

    static com.valrebex.networking.model.Piece readPiece(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Piece.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Label data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Label.class);
    }

    static com.valrebex.networking.model.Label readLabel(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Label.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.common.Tag data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.common.Tag.class);
    }

    static com.valrebex.networking.model.common.Tag readTag(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.common.Tag.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Link data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Link.class);
    }

    static com.valrebex.networking.model.Link readLink(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Link.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Asset data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Asset.class);
    }

    static com.valrebex.networking.model.Asset readAsset(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Asset.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Source data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Source.class);
    }

    static com.valrebex.networking.model.Source readSource(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Source.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Entry data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Entry.class);
    }

    static com.valrebex.networking.model.Entry readEntry(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Entry.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Bundle data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Bundle.class);
    }

    static com.valrebex.networking.model.Bundle readBundle(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Bundle.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Section data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Section.class);
    }

    static com.valrebex.networking.model.Section readSection(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Section.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Unit data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Unit.class);
    }

    static com.valrebex.networking.model.Unit readUnit(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Unit.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Listing data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Listing.class);
    }

    static com.valrebex.networking.model.Listing readListing(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Listing.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Summary data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Summary.class);
    }

    static com.valrebex.networking.model.Summary readSummary(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Summary.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Element data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Element.class);
    }

    static com.valrebex.networking.model.Element readElement(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Element.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.support.Phase data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.support.Phase.class);
    }

    static com.valrebex.networking.model.support.Phase readPhase(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.support.Phase.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Block data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Block.class);
    }

    static com.valrebex.networking.model.Block readBlock(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Block.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Payload data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Payload.class);
    }

    static com.valrebex.networking.model.Payload readPayload(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Payload.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Details data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Details.class);
    }

    static com.valrebex.networking.model.Details readDetails(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Details.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Mark data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Mark.class);
    }

    static com.valrebex.networking.model.Mark readMark(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Mark.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Attribute data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Attribute.class);
    }

    static com.valrebex.networking.model.Attribute readAttribute(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Attribute.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Feature data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Feature.class);
    }

    static com.valrebex.networking.model.Feature readFeature(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Feature.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Option data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Option.class);
    }

    static com.valrebex.networking.model.Option readOption(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Option.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Reference data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Reference.class);
    }

    static com.valrebex.networking.model.Reference readReference(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Reference.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Segment data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Segment.class);
    }

    static com.valrebex.networking.model.Segment readSegment(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Segment.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.support.State data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.support.State.class);
    }

    static com.valrebex.networking.model.support.State readState(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.support.State.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Origin data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Origin.class);
    }

    static com.valrebex.networking.model.Origin readOrigin(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Origin.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Component data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Component.class);
    }

    static com.valrebex.networking.model.Component readComponent(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Component.class);
    }

    static void write(Gson gson, JsonWriter writer, com.valrebex.networking.model.Resource data) throws IOException {
        writeModel(writer, data, com.valrebex.networking.model.Resource.class);
    }

    static com.valrebex.networking.model.Resource readResource(Gson gson, JsonReader reader) throws IOException {
        return readModel(reader, com.valrebex.networking.model.Resource.class);
    }
}
