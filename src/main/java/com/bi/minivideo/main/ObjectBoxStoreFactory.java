/*
 * Builds the on-device ObjectBox schema for eleven entity types and returns a store builder that
 * has the schema but is not yet opened. createBoxStore first gets the serialized model from
 * buildModelBytes, hands those bytes to a BoxStoreBuilder, and then registers one entity info
 * instance per entity. buildModelBytes drives a single ModelBuilder through every entity in turn:
 * entity header, its properties, any relation, then entityDone, and finally build. Ids and uids
 * declared here are cross-referenced in several places (the last-id calls, relation targets, index
 * ids, lastPropertyId), so a change in one spot has to be mirrored in the others.
 */
package com.bi.minivideo.main;

import com.bi.minivideo.main.camera.edit.model.EffectCategory_;
import com.bi.minivideo.main.camera.edit.model.EffectDataResult_;
import com.bi.minivideo.main.camera.edit.model.EffectItem_;
import com.bi.minivideo.main.camera.edit.model.EntranceItem_;
import com.bi.minivideo.main.camera.edit.model.RecoverEffectSession_;
import com.bi.minivideo.main.music.db.UploadedMusic_;
import com.bi.minivideo.opt.EditPrivate_;
import com.bi.minivideo.opt.ExposePrivate_;
import com.bi.minivideo.opt.LocalVideo_;
import com.bi.minivideo.opt.RecordPrivate_;
import com.bi.minivideo.opt.VideoPlayStatus_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Holds no state: both methods are static, and buildModelBytes runs afresh on every createBoxStore
 * call, so each builder gets its own newly built byte array.
 */
public class ObjectBoxStoreFactory {

    /**
     * Returns the builder, not an open store, so the caller still finishes configuring it and
     * calls build; two calls give two independent builders over the same schema.
     */
    public static BoxStoreBuilder createBoxStore() {
        // The model bytes go in at construction; the entity calls below then add the info
        // instances for the entities those bytes describe.
        BoxStoreBuilder boxStoreBuilder = new BoxStoreBuilder(buildModelBytes());
        // Registrations follow the same order as the model declares entities, ids 1 through 11
        // (EffectCategory is 1, VideoPlayStatus is 11), and each of the eleven entities in
        // buildModelBytes has exactly one line here, so an entity added to the model would need
        // its own line as well.
        boxStoreBuilder.entity(EffectCategory_.__INSTANCE);
        boxStoreBuilder.entity(EffectDataResult_.__INSTANCE);
        boxStoreBuilder.entity(EffectItem_.__INSTANCE);
        boxStoreBuilder.entity(EntranceItem_.__INSTANCE);
        boxStoreBuilder.entity(RecoverEffectSession_.__INSTANCE);
        boxStoreBuilder.entity(UploadedMusic_.__INSTANCE);
        boxStoreBuilder.entity(EditPrivate_.__INSTANCE);
        boxStoreBuilder.entity(ExposePrivate_.__INSTANCE);
        boxStoreBuilder.entity(LocalVideo_.__INSTANCE);
        boxStoreBuilder.entity(RecordPrivate_.__INSTANCE);
        boxStoreBuilder.entity(VideoPlayStatus_.__INSTANCE);
        // Handed back unbuilt; nothing in this class keeps a reference to it.
        return boxStoreBuilder;
    }

    /**
     * Every id call here takes a pair: a small number counted up from 1 within its scope, and a
     * long uid. The small numbers run 1 to 11 for entities, 1 to N per entity for properties, 1 to
     * 6 for indexes and 1 to 3 for relations.
     */
    private static byte[] buildModelBytes() {
        // One ModelBuilder accumulates the whole schema; it is local, so each call starts from an
        // empty model.
        final ModelBuilder modelBuilder = new ModelBuilder();
        // Names the highest entity id and its uid: 11 with exactly the uid that VideoPlayStatus,
        // the last entity declared, receives below.
        modelBuilder.lastEntityId(11, 384745275897713127L);
        // Index ids are handed out on link properties in declaration order: EditPrivate 1,
        // ExposePrivate 2, LocalVideo 3 to 5, RecordPrivate 6. This uid is the one attached to
        // RecordPrivate's index 6.
        modelBuilder.lastIndexId(6, 8951448756876103684L);
        // Relation ids 1 to 3 belong to iconsStorage, dataStorage and mAddedEffects; the uid here
        // equals the one passed for mAddedEffects, relation 3.
        modelBuilder.lastRelationId(3, 1641433163634131983L);
        // One EntityBuilder variable is reused for every entity and reassigned after each
        // entityDone, so each block's calls land on the entity just opened.
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("EffectCategory");
        // lastPropertyId repeats the id and uid of the highest-numbered property in the block,
        // here name (5, 4907855177010184160L); every entity below keeps this pattern, so adding a
        // property means raising both values to the new one.
        entityBuilder.id(1, 1255842249851835683L).lastPropertyId(5, 4907855177010184160L);
        // Every entity in this model is given entity flags 1.
        entityBuilder.flags(1);
        // Property ids follow declaration order, not names: entityId takes id 1 with flags 5, the
        // same flags the first property of each of the first four entities carries.
        entityBuilder.property("entityId", 6)
                .id(1, 6910052699721990577L)
                .flags(5);
        entityBuilder.property("groupExpandJson", 9)
                .id(2, 1923856092378527952L);
        entityBuilder.property("selectedThumb", 9)
                .id(3, 6138000430119666104L);
        // The property literally named id is only number 4 here, an ordinary flags-4 property;
        // entityId above is the one with flags 5.
        entityBuilder.property("id", 5)
                .id(4, 3279017780289130138L)
                .flags(4);
        entityBuilder.property("name", 9)
                .id(5, 4907855177010184160L);
        // Arguments are relation name, relation id and uid, then target entity id and uid; 3 and
        // 6411576557869676329L match EffectItem's own id call, so relation 1 links EffectCategory
        // to EffectItem.
        entityBuilder.relation("iconsStorage", 1, 4883943324793575829L, 3, 6411576557869676329L);
        // Closes the EffectCategory block; every block ends this way before modelBuilder.entity is
        // called for the next entity.
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("EffectDataResult");
        // lastPropertyId(2, ...) matches key, the second and last property.
        entityBuilder.id(2, 1863671993136170696L).lastPropertyId(2, 8547316798230109580L);
        entityBuilder.flags(1);
        // Here the first property is actually named id, carrying flags 5 like entityId in its
        // neighbours.
        entityBuilder.property("id", 6)
                .id(1, 4494712448893193871L)
                .flags(5);
        entityBuilder.property("key", 9)
                .id(2, 8547316798230109580L);
        // Targets entity 1 with EffectCategory's uid, so relation 2 links EffectDataResult to
        // EffectCategory, which in turn links to EffectItem through relation 1.
        entityBuilder.relation("dataStorage", 2, 2221667445987537161L, 1, 1255842249851835683L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("EffectItem");
        // Eleven properties, the last being expandJson, whose id and uid lastPropertyId repeats;
        // EffectItem declares no relation itself and is reached only as the target of
        // iconsStorage.
        entityBuilder.id(3, 6411576557869676329L).lastPropertyId(11, 5421442385592355549L);
        entityBuilder.flags(1);
        entityBuilder.property("entityId", 6)
                .id(1, 7495173240017090318L)
                .flags(5);
        entityBuilder.property("id", 5)
                .id(2, 6505731894540929306L)
                .flags(4);
        entityBuilder.property("operationType", 9)
                .id(3, 5466011466379245688L);
        entityBuilder.property("extend", 9)
                .id(4, 1173014982682489986L);
        entityBuilder.property("name", 9)
                .id(5, 8784236152275382034L);
        entityBuilder.property("md5", 9)
                .id(6, 3866129783172050756L);
        entityBuilder.property("thumb", 9)
                .id(7, 3809932873617249253L);
        entityBuilder.property("tip", 9)
                .id(8, 5641122021862551722L);
        entityBuilder.property("url", 9)
                .id(9, 8117576302896275348L);
        entityBuilder.property("dynamicThumb", 9)
                .id(10, 7929130434553478687L);
        entityBuilder.property("expandJson", 9)
                .id(11, 5421442385592355549L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("EntranceItem");
        // Stands alone: none of its properties point at another entity, and no relation or link in
        // the model targets entity 4.
        entityBuilder.id(4, 6168433824714266515L).lastPropertyId(10, 7079769231937925188L);
        entityBuilder.flags(1);
        // Same split as EffectCategory: entityId carries flags 5, while resId, selresId, id, order
        // and type are plain flags-4 properties.
        entityBuilder.property("entityId", 6)
                .id(1, 7159445641111820810L)
                .flags(5);
        entityBuilder.property("resId", 5)
                .id(2, 4473188182117070064L)
                .flags(4);
        entityBuilder.property("selresId", 5)
                .id(3, 7183494699759733103L)
                .flags(4);
        entityBuilder.property("id", 5)
                .id(4, 3896291288442183492L)
                .flags(4);
        entityBuilder.property("uedUrl", 9)
                .id(5, 1908507371155439447L);
        entityBuilder.property("title", 9)
                .id(6, 3797504831279089896L);
        entityBuilder.property("iconUrl", 9)
                .id(7, 2074333187027390603L);
        entityBuilder.property("selicon", 9)
                .id(8, 7063136810018092736L);
        entityBuilder.property("order", 5)
                .id(9, 6862577770899275321L)
                .flags(4);
        entityBuilder.property("type", 5)
                .id(10, 7079769231937925188L)
                .flags(4);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("RecoverEffectSession");
        // Target of EditPrivate's mAddedEffects relation, which names entity 5 with this uid; it
        // declares no links of its own.
        entityBuilder.id(5, 8585259424366337277L).lastPropertyId(14, 5547313434737581163L);
        entityBuilder.flags(1);
        // From this entity on, the first property is named id and carries flags 133 instead of the
        // 5 used by the first four entities; keep each entity's own value when editing.
        entityBuilder.property("id", 6)
                .id(1, 8086769641993751584L)
                .flags(133);
        entityBuilder.property("mEffectSessionId", 5)
                .id(2, 5054244071287831319L)
                .flags(4);
        entityBuilder.property("mEffectApplyId", 5)
                .id(3, 6111492130535668086L)
                .flags(4);
        entityBuilder.property("mAudioPlayId", 5)
                .id(4, 6643765670898482370L)
                .flags(4);
        entityBuilder.property("mParamId", 5)
                .id(5, 2498887563196775470L)
                .flags(4);
        entityBuilder.property("mStartPoint", 5)
                .id(6, 6420799156505732341L)
                .flags(4);
        entityBuilder.property("mEndPoint", 5)
                .id(7, 5515267510322847924L)
                .flags(4);
        entityBuilder.property("mEffectType", 5)
                .id(8, 3408776977137056484L)
                .flags(4);
        entityBuilder.property("mIconId", 5)
                .id(9, 2440198234845983101L)
                .flags(4);
        entityBuilder.property("signIconPath", 9)
                .id(10, 3184968726488499381L);
        entityBuilder.property("signColor", 5)
                .id(11, 8784485936538614958L)
                .flags(4);
        entityBuilder.property("exclusiveTag", 9)
                .id(12, 199732240860867626L);
        entityBuilder.property("mEffectInfoId", 5)
                .id(13, 5517474707602049937L)
                .flags(4);
        entityBuilder.property("resultJson", 9)
                .id(14, 5547313434737581163L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("UploadedMusic");
        // Six properties, none referring to another entity, and nothing in the model targets
        // UploadedMusic.
        entityBuilder.id(6, 9018605110260542719L).lastPropertyId(6, 501135868932099438L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6)
                .id(1, 5443755845236872946L)
                .flags(133);
        entityBuilder.property("name", 9)
                .id(2, 4036343930697979511L);
        entityBuilder.property("resourceUrl", 9)
                .id(3, 8406748563502691655L);
        entityBuilder.property("musicFilePath", 9)
                .id(4, 8796728194766104224L);
        entityBuilder.property("coverPath", 9)
                .id(5, 7499218293279027748L);
        entityBuilder.property("duration", 6)
                .id(6, 501135868932099438L)
                .flags(4);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("EditPrivate");
        // lastPropertyId 35 names parentId, the link declared last; the ordinary properties occupy
        // 1 to 34.
        entityBuilder.id(7, 8526634630485374055L).lastPropertyId(35, 7207909996024979166L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6)
                .id(1, 37865587144980168L)
                .flags(133);
        entityBuilder.property("timestamp", 6)
                .id(2, 6070463399579048997L)
                .flags(4);
        entityBuilder.property("modify", 6)
                .id(3, 7856512261530806731L)
                .flags(4);
        entityBuilder.property("owner", 9)
                .id(4, 6690852326188757969L);
        entityBuilder.property("filter", 9)
                .id(5, 2073833187846766419L);
        entityBuilder.property("effectName", 9)
                .id(6, 7610499802846073587L);
        entityBuilder.property("mEditFilterId", 5)
                .id(7, 2940546301073933211L)
                .flags(4);
        entityBuilder.property("magicSound", 9)
                .id(8, 8055928114025567547L);
        entityBuilder.property("desc", 9)
                .id(9, 7883687116750373931L);
        entityBuilder.property("descAtModelJson", 9)
                .id(10, 7818405814062686935L);
        entityBuilder.property("watermark", 5)
                .id(11, 4775585052127346795L)
                .flags(4);
        entityBuilder.property("source", 5)
                .id(12, 2182568032653700201L)
                .flags(4);
        entityBuilder.property("musicId", 6)
                .id(13, 3852912649731816961L)
                .flags(4);
        entityBuilder.property("musicName", 9)
                .id(14, 833978277131925246L);
        entityBuilder.property("artistName", 9)
                .id(15, 1183751579780472659L);
        entityBuilder.property("musicPath", 9)
                .id(16, 5354161705881480915L);
        entityBuilder.property("beatConfigPath", 9)
                .id(17, 6111597549251891119L);
        // mVideoRate, mMusicRate, mAudioRate and, further down, filterIntensity share type code 7
        // with flags 4.
        entityBuilder.property("mVideoRate", 7)
                .id(18, 2482171901478206702L)
                .flags(4);
        entityBuilder.property("mMusicRate", 7)
                .id(19, 5388377314334085408L)
                .flags(4);
        entityBuilder.property("mAudioRate", 7)
                .id(20, 4335869017376194064L)
                .flags(4);
        entityBuilder.property("mMusicStartTime", 5)
                .id(21, 3138965443809008428L)
                .flags(4);
        entityBuilder.property("mMusicSource", 5)
                .id(22, 6239372083494516911L)
                .flags(4);
        entityBuilder.property("mBackMusicPath", 9)
                .id(23, 6550536996420566310L);
        entityBuilder.property("mMagicAudioPath", 9)
                .id(24, 5794338124415582108L);
        entityBuilder.property("mMagicAudioPathList", 9)
                .id(25, 5638360106789319254L);
        entityBuilder.property("mMagicAudioStartTime", 5)
                .id(26, 3051266241872379959L)
                .flags(4);
        // mHasGameExpression uses type code 1, the same code given to highQuality, needSaveLocal
        // and mEnableAudioRecord in the other entities.
        entityBuilder.property("mHasGameExpression", 1)
                .id(27, 3852019883260251084L)
                .flags(4);
        entityBuilder.property("mLocalMusic", 5)
                .id(28, 961195407549642602L)
                .flags(4);
        entityBuilder.property("inspirations", 9)
                .id(29, 4166626512145625043L);
        entityBuilder.property("stickers", 9)
                .id(30, 2882521343658489713L);
        entityBuilder.property("mEffectConfigJsonMap", 9)
                .id(31, 6075550222788136112L);
        entityBuilder.property("sessionIdCounter", 5)
                .id(32, 774618436088273378L)
                .flags(4);
        entityBuilder.property("mEffectConfigJson", 9)
                .id(33, 6364902629070789028L);
        entityBuilder.property("filterIntensity", 7)
                .id(34, 4265965418521000686L)
                .flags(4);
        // This property form adds a target entity name and a relation name: parentId holds the id
        // of a LocalVideo and is exposed as parent. Every such link property in the model has
        // flags 1548 and its own indexId, here index 1.
        entityBuilder.property("parentId", "LocalVideo", "parent", 11)
                .id(35, 7207909996024979166L)
                .flags(1548)
                .indexId(1, 7068078986381049734L);
        // Relation 3 targets entity 5, RecoverEffectSession; its uid is the one lastRelationId
        // repeats at the top, so a fourth relation would also need that call raised.
        entityBuilder.relation("mAddedEffects", 3, 1641433163634131983L, 5, 8585259424366337277L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("ExposePrivate");
        // 67 properties, the last being parentId, whose id and uid lastPropertyId repeats; ids 1
        // to 66 are ordinary properties.
        entityBuilder.id(8, 1714335766032935758L).lastPropertyId(67, 3656650941827559208L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6)
                .id(1, 7110095584876129776L)
                .flags(133);
        entityBuilder.property("timestamp", 6)
                .id(2, 2325118032202462799L)
                .flags(4);
        entityBuilder.property("modify", 6)
                .id(3, 2575165918833376188L)
                .flags(4);
        entityBuilder.property("owner", 9)
                .id(4, 2801441244253194642L);
        entityBuilder.property("resId", 6)
                .id(5, 5985671022437571582L)
                .flags(4);
        entityBuilder.property("upCoverFileName", 9)
                .id(6, 1602085956735067451L);
        entityBuilder.property("upCoverToken", 9)
                .id(7, 398422294309749686L);
        entityBuilder.property("upSrcFileName", 9)
                .id(8, 4476262766056120620L);
        entityBuilder.property("upSrcToken", 9)
                .id(9, 5581736833954380248L);
        entityBuilder.property("upResUrl", 9)
                .id(10, 6454806425646669705L);
        entityBuilder.property("upSnapshotUrl", 9)
                .id(11, 3937683346575464811L);
        entityBuilder.property("bs2UploadTime", 6)
                .id(12, 7883828325579255338L)
                .flags(4);
        entityBuilder.property("upVideoId", 9)
                .id(13, 3059274030295326031L);
        entityBuilder.property("upVideoType", 5)
                .id(14, 2216987974408542767L)
                .flags(4);
        entityBuilder.property("upResourceType", 5)
                .id(15, 7973499402693696334L)
                .flags(4);
        entityBuilder.property("upExtendInfo", 9)
                .id(16, 753131128166117159L);
        entityBuilder.property("upResDesc", 9)
                .id(17, 7503691062917492000L);
        entityBuilder.property("upVideoGifIndex", 5)
                .id(18, 6540476099312313643L)
                .flags(4);
        entityBuilder.property("upHashWaterMark", 5)
                .id(19, 6622020926920642629L)
                .flags(4);
        entityBuilder.property("width", 5)
                .id(20, 249840277256316683L)
                .flags(4);
        entityBuilder.property("height", 5)
                .id(21, 710471861798594126L)
                .flags(4);
        entityBuilder.property("src", 9)
                .id(22, 7762780125620190422L);
        entityBuilder.property("config", 9)
                .id(23, 6068578801597535306L);
        entityBuilder.property("musicId", 6)
                .id(24, 1555801291690415836L)
                .flags(4);
        entityBuilder.property("music", 9)
                .id(25, 2844130787946662495L);
        entityBuilder.property("musicBeatConfig", 9)
                .id(26, 3293793361579927541L);
        entityBuilder.property("videoRate", 7)
                .id(27, 9036705078307403162L)
                .flags(4);
        entityBuilder.property("musicRate", 7)
                .id(28, 464709331558207384L)
                .flags(4);
        entityBuilder.property("musicStartTime", 5)
                .id(29, 7076417471926429256L)
                .flags(4);
        entityBuilder.property("musicSource", 5)
                .id(30, 6714118003529027565L)
                .flags(4);
        entityBuilder.property("backMusicPath", 9)
                .id(31, 3049800471651958957L);
        entityBuilder.property("magicAudioPath", 9)
                .id(32, 1866275614025675304L);
        entityBuilder.property("magicAudioStartTime", 5)
                .id(33, 6123343989607099438L)
                .flags(4);
        entityBuilder.property("mLocalMusic", 5)
                .id(34, 2472127577135868032L)
                .flags(4);
        entityBuilder.property("cover", 9)
                .id(35, 8821796282336394038L);
        entityBuilder.property("dst", 9)
                .id(36, 8184767027613696885L);
        // duration and waterMarkDuration use type code 8, while the other time fields of this
        // entity, such as timestamp and exportTime, use 6.
        entityBuilder.property("duration", 8)
                .id(37, 5526038544276455240L)
                .flags(4);
        entityBuilder.property("filter", 9)
                .id(38, 2984149358601004374L);
        entityBuilder.property("filterName", 9)
                .id(39, 2556146282206792880L);
        entityBuilder.property("magicSound", 9)
                .id(40, 9106562099704408708L);
        entityBuilder.property("upDpi", 9)
                .id(41, 3550624937871913015L);
        entityBuilder.property("upDuration", 5)
                .id(42, 8279603366077398278L)
                .flags(4);
        entityBuilder.property("upSize", 5)
                .id(43, 2767275905226526429L)
                .flags(4);
        entityBuilder.property("upVideoMd5", 9)
                .id(44, 50146984638689469L);
        entityBuilder.property("exportTime", 6)
                .id(45, 5017914046907121170L)
                .flags(4);
        entityBuilder.property("gameDetail", 9)
                .id(46, 117716048864405938L);
        entityBuilder.property("materialId", 9)
                .id(47, 9122168172831356259L);
        entityBuilder.property("materialType", 9)
                .id(48, 340626574984099406L);
        entityBuilder.property("highQuality", 1)
                .id(49, 9167600046267044035L)
                .flags(4);
        entityBuilder.property("inspirations", 9)
                .id(50, 5508950468319452594L);
        entityBuilder.property("blurEffectPath", 9)
                .id(51, 6874008713460406506L);
        entityBuilder.property("blurVideoRatio", 7)
                .id(52, 22744695495369047L)
                .flags(4);
        entityBuilder.property("waterMarkDuration", 8)
                .id(53, 8947909347841899179L)
                .flags(4);
        entityBuilder.property("waterMarkNick", 9)
                .id(54, 6734043357118375563L);
        entityBuilder.property("localExport", 5)
                .id(55, 6585180829461241765L)
                .flags(4);
        // uploadWay has type code 9 here but 5 in LocalVideo, so the two same-named fields have
        // different types and copying one into the other needs a conversion.
        entityBuilder.property("uploadWay", 9)
                .id(56, 131565257590484424L);
        entityBuilder.property("templateId", 9)
                .id(57, 5272537243251849647L);
        entityBuilder.property("materialInfo", 9)
                .id(58, 4817023758085668587L);
        entityBuilder.property("locationLongitude", 9)
                .id(59, 6555031453479992868L);
        entityBuilder.property("locationLatitude", 9)
                .id(60, 3346339656877376450L);
        entityBuilder.property("needSaveLocal", 1)
                .id(61, 3702107059059106637L)
                .flags(4);
        entityBuilder.property("miniAppCoverRotateAngle", 5)
                .id(62, 4477535904826133163L)
                .flags(4);
        entityBuilder.property("materailInfos", 9)
                .id(63, 5650661246458053005L);
        entityBuilder.property("metaJson", 9)
                .id(64, 6423279779218108078L);
        entityBuilder.property("playInfoJson", 9)
                .id(65, 4478213956987804804L);
        entityBuilder.property("playId", 9)
                .id(66, 7532635905847973531L);
        // Same back link to LocalVideo as EditPrivate's parentId, with index 2 and its own uid.
        entityBuilder.property("parentId", "LocalVideo", "parent", 11)
                .id(67, 3656650941827559208L)
                .flags(1548)
                .indexId(2, 7567200052792693753L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("LocalVideo");
        // Hub of the links: its last three properties point at RecordPrivate, EditPrivate and
        // ExposePrivate, and each of those points back to LocalVideo through its own parentId.
        entityBuilder.id(9, 6353777964885707512L).lastPropertyId(22, 8666435482185750180L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6)
                .id(1, 14978955067584652L)
                .flags(133);
        entityBuilder.property("videoLocalDraftId", 6)
                .id(2, 106516523604730277L)
                .flags(4);
        entityBuilder.property("version", 9)
                .id(3, 6636385078886093602L);
        // resId also exists in ExposePrivate with the same type code; they are separate
        // properties, and nothing in this schema keeps their values equal.
        entityBuilder.property("resId", 6)
                .id(4, 7061728624995920988L)
                .flags(4);
        entityBuilder.property("stage", 5)
                .id(5, 4440803382502247953L)
                .flags(4);
        entityBuilder.property("status", 5)
                .id(6, 2992872015949449225L)
                .flags(4);
        entityBuilder.property("ref", 5)
                .id(7, 9037951901772570550L)
                .flags(4);
        entityBuilder.property("from", 5)
                .id(8, 945476446272837568L)
                .flags(4);
        entityBuilder.property("timestamp", 6)
                .id(9, 696497818773792113L)
                .flags(4);
        entityBuilder.property("modify", 6)
                .id(10, 824258178248894980L)
                .flags(4);
        entityBuilder.property("draftDir", 9)
                .id(11, 8812524757601580183L);
        entityBuilder.property("owner", 9)
                .id(12, 2715563983065817097L);
        entityBuilder.property("uploadWay", 5)
                .id(13, 4839899032426853976L)
                .flags(4);
        entityBuilder.property("templateId", 9)
                .id(14, 6254875309808498326L);
        entityBuilder.property("materialInfo", 9)
                .id(15, 2534159917291050214L);
        entityBuilder.property("needSaveLocal", 1)
                .id(16, 5341265898267276346L)
                .flags(4);
        entityBuilder.property("autoSharePlatform", 5)
                .id(17, 6771077749589165888L)
                .flags(4);
        entityBuilder.property("locationLongitude", 9)
                .id(18, 4268463720698335528L);
        entityBuilder.property("locationLatitude", 9)
                .id(19, 8965791863449334479L);
        // Index 3; with editId (4) and exposeId (5) these are LocalVideo's only links, one per
        // side entity.
        entityBuilder.property("recordId", "RecordPrivate", "record", 11)
                .id(20, 153481720402093219L)
                .flags(1548)
                .indexId(3, 9081570708495709869L);
        // Points at EditPrivate with index 4; EditPrivate's parentId is the link in the other
        // direction, and the two are independent properties.
        entityBuilder.property("editId", "EditPrivate", "edit", 11)
                .id(21, 2204787077701030607L)
                .flags(1548)
                .indexId(4, 8317536968326615621L);
        // Highest property of LocalVideo, so its (22, 8666435482185750180L) pair is what
        // lastPropertyId repeats above.
        entityBuilder.property("exposeId", "ExposePrivate", "expose", 11)
                .id(22, 8666435482185750180L)
                .flags(1548)
                .indexId(5, 3701352886092827950L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("RecordPrivate");
        // 78 properties, the most of any entity; lastPropertyId repeats parentId's pair, and ids 1
        // to 77 are ordinary properties.
        entityBuilder.id(10, 6709441381766654587L).lastPropertyId(78, 2566248660906726318L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6)
                .id(1, 6321324377598199119L)
                .flags(133);
        entityBuilder.property("timestamp", 6)
                .id(2, 5936166236661231762L)
                .flags(4);
        entityBuilder.property("modify", 6)
                .id(3, 1471491444386501636L)
                .flags(4);
        entityBuilder.property("owner", 9)
                .id(4, 3963134224430496268L);
        entityBuilder.property("src", 9)
                .id(5, 3487784646328354742L);
        entityBuilder.property("videoName", 9)
                .id(6, 6979124048381363495L);
        entityBuilder.property("videoType", 5)
                .id(7, 7743537561513471405L)
                .flags(4);
        entityBuilder.property("resourceType", 5)
                .id(8, 882183468298884815L)
                .flags(4);
        entityBuilder.property("extendInfo", 9)
                .id(9, 459031216873570924L);
        entityBuilder.property("width", 5)
                .id(10, 8233431795387752503L)
                .flags(4);
        entityBuilder.property("height", 5)
                .id(11, 1686092359638394051L)
                .flags(4);
        entityBuilder.property("mTempBackMusicPath", 9)
                .id(12, 2149681451877720746L);
        entityBuilder.property("mBackMusicPath", 9)
                .id(13, 8176635262371203046L);
        entityBuilder.property("mMagicAudioPath", 9)
                .id(14, 8467390931611975139L);
        entityBuilder.property("mMagicAudioStartTime", 5)
                .id(15, 5032705877988545656L)
                .flags(4);
        entityBuilder.property("mTopicNames", 9)
                .id(16, 4915283331221461629L);
        entityBuilder.property("province", 9)
                .id(17, 1058129108336450799L);
        entityBuilder.property("city", 9)
                .id(18, 5803537763676712607L);
        entityBuilder.property("district", 9)
                .id(19, 172770577045137606L);
        entityBuilder.property("street", 9)
                .id(20, 12493648035732403L);
        entityBuilder.property("location", 9)
                .id(21, 6433719606937570095L);
        // mBeautyIntensity, mThinFace and mBigEye share type code 7 with the volume fields further
        // down.
        entityBuilder.property("mBeautyIntensity", 7)
                .id(22, 3802323695252426042L)
                .flags(4);
        entityBuilder.property("mThinFace", 7)
                .id(23, 5480093570249083770L)
                .flags(4);
        entityBuilder.property("mBigEye", 7)
                .id(24, 3361120373328808751L)
                .flags(4);
        entityBuilder.property("mCameraFacing", 5)
                .id(25, 2307347186349469991L)
                .flags(4);
        entityBuilder.property("mExpressionPath", 9)
                .id(26, 8915206296332909599L);
        entityBuilder.property("mFilterId", 9)
                .id(27, 2667715397052177602L);
        entityBuilder.property("mFilterPath", 9)
                .id(28, 6194878543217225338L);
        entityBuilder.property("mFilterName", 9)
                .id(29, 1523542900503657929L);
        entityBuilder.property("mMusicPath", 9)
                .id(30, 3704210043757987839L);
        entityBuilder.property("mMusicBtnIconUrl", 9)
                .id(31, 7644364018370275929L);
        entityBuilder.property("mBeatConfigPath", 9)
                .id(32, 5914279914920140526L);
        entityBuilder.property("mMusicName", 9)
                .id(33, 4245894333094228146L);
        entityBuilder.property("mMusicStartTime", 5)
                .id(34, 3225033738287038496L)
                .flags(4);
        entityBuilder.property("mMusicSource", 5)
                .id(35, 7528774418783086027L)
                .flags(4);
        entityBuilder.property("mMusicId", 6)
                .id(36, 5009547659456760630L)
                .flags(4);
        entityBuilder.property("mLocalMusic", 5)
                .id(37, 7664171396290012401L)
                .flags(4);
        entityBuilder.property("mCaptureDuration", 6)
                .id(38, 802713988589650853L)
                .flags(4);
        entityBuilder.property("mBreakPoints", 5)
                .id(39, 2275844486084836110L)
                .flags(4);
        entityBuilder.property("mLastTime", 6)
                .id(40, 994575743279769506L)
                .flags(4);
        entityBuilder.property("mAudioLastTime", 6)
                .id(41, 418337100381140117L)
                .flags(4);
        entityBuilder.property("mCaptureMaxTimeMode", 5)
                .id(42, 8053902843755654775L)
                .flags(4);
        entityBuilder.property("mCaptureMaxTime", 5)
                .id(43, 6272234907908668506L)
                .flags(4);
        entityBuilder.property("mBreakPointTimes", 9)
                .id(44, 7984444552529984156L);
        entityBuilder.property("mGameDataList", 9)
                .id(45, 6024133024111790003L);
        entityBuilder.property("mSpeedMode", 5)
                .id(46, 5203051676244895829L)
                .flags(4);
        entityBuilder.property("isFacing", 5)
                .id(47, 571245865479480078L)
                .flags(4);
        entityBuilder.property("mSaveVideoPath", 9)
                .id(48, 5837162187301961161L);
        entityBuilder.property("mSaveVideoFileName", 9)
                .id(49, 1759529246531639878L);
        entityBuilder.property("mExpressionId", 9)
                .id(50, 4943509455072951514L);
        entityBuilder.property("mMusicExpressionId", 9)
                .id(51, 4596418112682786868L);
        entityBuilder.property("mExpressionType", 9)
                .id(52, 5849894127055484905L);
        entityBuilder.property("mResourceType", 9)
                .id(53, 3955556154964248895L);
        entityBuilder.property("mShadowPicturePaths", 9)
                .id(54, 3094815949896851929L);
        entityBuilder.property("mMagicAudioListJson", 9)
                .id(55, 2596079073835847704L);
        entityBuilder.property("mHasGameExpression", 1)
                .id(56, 5991256304509924274L)
                .flags(4);
        entityBuilder.property("mVoiceVolume", 7)
                .id(57, 2411005688238372501L)
                .flags(4);
        entityBuilder.property("mMusicVolume", 7)
                .id(58, 5948646354860089161L)
                .flags(4);
        entityBuilder.property("mAudioVolume", 7)
                .id(59, 8502480765797601515L)
                .flags(4);
        entityBuilder.property("selectedTabInEP", 5)
                .id(60, 7618340496052928729L)
                .flags(4);
        entityBuilder.property("mEnableAudioRecord", 1)
                .id(61, 9204036641357196561L)
                .flags(4);
        entityBuilder.property("mCoverPath", 9)
                .id(62, 5980867801713704451L);
        entityBuilder.property("mCoverTimeStamp", 6)
                .id(63, 2324214726185038847L)
                .flags(4);
        entityBuilder.property("mCoverFrameIndex", 5)
                .id(64, 8745906166541846831L)
                .flags(4);
        entityBuilder.property("waitSignal", 5)
                .id(65, 8316859778483264955L)
                .flags(4);
        entityBuilder.property("gameDetailMap", 9)
                .id(66, 8085281237166378478L);
        entityBuilder.property("ofDetailMap", 9)
                .id(67, 3197970622854098640L);
        entityBuilder.property("expressionExtendinfo", 9)
                .id(68, 2337022651594163585L);
        entityBuilder.property("gameDetail", 9)
                .id(69, 7517243904994940865L);
        entityBuilder.property("materialType", 9)
                .id(70, 5349910721551702437L);
        entityBuilder.property("materialId", 9)
                .id(71, 4520065745232987347L);
        entityBuilder.property("inspirations", 9)
                .id(72, 8954003043446951332L);
        entityBuilder.property("inspirationsMap", 9)
                .id(73, 2447748583873053980L);
        entityBuilder.property("mAudioBreakPointTimes", 9)
                .id(74, 5150208994462181724L);
        entityBuilder.property("mEnterRecordFrom", 9)
                .id(75, 4461549028366460077L);
        entityBuilder.property("musicHashTag", 9)
                .id(76, 8559045987144647866L);
        // materialHashTag has type code 6, while musicHashTag just above it has 9, so the two tags
        // are stored with different types.
        entityBuilder.property("materialHashTag", 6)
                .id(77, 8444587523027476427L)
                .flags(4);
        // The last index declared in the model: lastIndexId at the top repeats this (6,
        // 8951448756876103684L), so a new link property would take index 7 and that call would
        // change with it.
        entityBuilder.property("parentId", "LocalVideo", "parent", 11)
                .id(78, 2566248660906726318L)
                .flags(1548)
                .indexId(6, 8951448756876103684L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("VideoPlayStatus");
        // Last entity declared: its (11, 384745275897713127L) pair is what lastEntityId repeats at
        // the top, so a twelfth entity would need id 12 there and a registration in
        // createBoxStore. It has eight properties and no links.
        entityBuilder.id(11, 384745275897713127L).lastPropertyId(8, 6692671166512936446L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6)
                .id(1, 4631335991662434221L)
                .flags(133);
        entityBuilder.property("resid", 6)
                .id(2, 2321050086643128744L)
                .flags(4);
        // modifyTime has type code 9, unlike the type-6 modify properties of EditPrivate,
        // ExposePrivate, LocalVideo and RecordPrivate.
        entityBuilder.property("modifyTime", 9)
                .id(3, 2914532495159743887L);
        entityBuilder.property("oncePlayTime", 6)
                .id(4, 6925909833183265841L)
                .flags(4);
        entityBuilder.property("totalPlayTime", 6)
                .id(5, 5317884254215487114L)
                .flags(4);
        entityBuilder.property("recommendPlayTime", 6)
                .id(6, 7226977333250350391L)
                .flags(4);
        entityBuilder.property("totalPlayCount", 6)
                .id(7, 4424874093666579974L)
                .flags(4);
        entityBuilder.property("recommendPlayCount", 6)
                .id(8, 6692671166512936446L)
                .flags(4);
        entityBuilder.entityDone();
        // Serializes everything added to modelBuilder into the byte array that createBoxStore
        // passes to BoxStoreBuilder; nothing is cached, so it is rebuilt on every call.
        return modelBuilder.build();
    }
}
